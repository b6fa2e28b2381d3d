/*
 * Carries an RSA login as a username and a credential string, either as an unauthenticated request
 * built before verification or as an authenticated result carrying authorities.
 */
package com.norvilio.mall.authentication.rsa;

import com.norvilio.mall.properties.AppProperties;

import java.util.Collection;

import org.springframework.security.authentication.AbstractAuthenticationToken;
import org.springframework.security.core.GrantedAuthority;

public class RsaAuthenticationToken extends AbstractAuthenticationToken {

    private String userName;

    private String password;

    private AppProperties appProperties;

    /**
     * Request form: it has no authorities and is marked unauthenticated, which is the form the
     * provider receives.
     */
    public RsaAuthenticationToken(String userName, String password) {
        super(null);
        this.userName = userName;
        this.password = password;
        setAuthenticated(false);
    }

    /**
     * Result form: it calls super.setAuthenticated(true) directly, and RsaAuthenticationProvider
     * builds it after a successful match.
     */
    public RsaAuthenticationToken(String userName, String password, Collection<? extends GrantedAuthority> authorities) {
        super(authorities);
        this.userName = userName;
        this.password = password;
        super.setAuthenticated(true);
    }

    /**
     * Narrowing the return type to String lets the provider read the credential and principal
     * without casts.
     */
    @Override
    public String getCredentials() {
        return this.password;
    }

    @Override
    public String getPrincipal() {
        return this.userName;
    }

    public AppProperties getAppProperties() {
        return appProperties;
    }

    public void setAppProperties(AppProperties appProperties) {
        this.appProperties = appProperties;
    }
}
