/*
 * Authenticates a WeChat token by loading the user with the principal as username and returning a
 * new token that carries that user's authorities. The shown code checks nothing beyond the lookup
 * returning a user.
 */
package com.norvilio.mall.authentication.wx;

import org.springframework.security.authentication.AuthenticationProvider;
import org.springframework.security.authentication.InternalAuthenticationServiceException;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UserDetailsService;

public class WxAuthenticationProvider implements AuthenticationProvider {

    private UserDetailsService userDetailsService;

    @Override
    public Authentication authenticate(Authentication authentication) throws AuthenticationException {
        WxAuthenticationToken oldToken = (WxAuthenticationToken) authentication;
        // The principal's toString is the lookup key, so a null principal fails here with a
        // NullPointerException.
        UserDetails userDetails = userDetailsService.loadUserByUsername(oldToken.getPrincipal().toString());
        // A null user is reported as an internal service error rather than as bad credentials.
        if (userDetails == null) {
            throw new InternalAuthenticationServiceException("无法获取用户信息");
        }
        WxAuthenticationToken wxAuthenticationToken = new WxAuthenticationToken(oldToken.getPrincipal(), userDetails.getAuthorities());
        // Unlike the SMS provider, the details become the loaded UserDetails, so the request
        // details from the incoming token are dropped.
        wxAuthenticationToken.setDetails(userDetails);
        return wxAuthenticationToken;
    }

    @Override
    public boolean supports(Class<?> aClass) {
        return WxAuthenticationToken.class.isAssignableFrom(aClass);
    }

    public void setUserDetailsService(UserDetailsService userDetailsService){
        this.userDetailsService = userDetailsService;
    }
}
