/*
 * Carries the WeChat login principal. The one-argument constructor builds the unauthenticated
 * request, and the two-argument constructor builds the authenticated result with its authorities.
 */
package com.norvilio.mall.authentication.wx;

import java.util.Collection;

import org.springframework.security.authentication.AbstractAuthenticationToken;
import org.springframework.security.core.GrantedAuthority;

/**
 * 微信登录认证信息
 */
public class WxAuthenticationToken extends AbstractAuthenticationToken {

    private final Object principal;

    public WxAuthenticationToken(Object principal) {
        super(null);
        this.principal = principal;
        setAuthenticated(false);
    }

    public WxAuthenticationToken(Object principal, Collection<? extends GrantedAuthority> authorities) {
        super(authorities);
        this.principal = principal;
        super.setAuthenticated(true);
    }

    /**
     * The principal alone identifies the login, so there are no credentials to expose or erase.
     */
    @Override
    public Object getCredentials() {
        return null;
    }

    @Override
    public Object getPrincipal() {
        return this.principal;
    }
}
