/*
 * Turns an SMS login token into an authenticated one by loading the user with the principal as
 * username and copying that user's authorities onto a new token. The shown code compares no code
 * or secret, so success depends only on the user lookup returning a user. The incoming token's
 * details carry over to the result.
 */
package com.norvilio.mall.authentication.sms;

import org.springframework.security.authentication.AuthenticationProvider;
import org.springframework.security.authentication.InternalAuthenticationServiceException;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UserDetailsService;

public class SmsCodeAuthenticationProvider implements AuthenticationProvider {

    private UserDetailsService userDetailsService;

    @Override
    public Authentication authenticate(Authentication authentication) throws AuthenticationException {
        SmsCodeAuthenticationToken oldToken = (SmsCodeAuthenticationToken) authentication;
        // The principal's toString is the username, so a null principal fails here with a
        // NullPointerException.
        UserDetails userDetails = userDetailsService.loadUserByUsername(oldToken.getPrincipal().toString());
        // A null from the service is reported as an internal service error rather than as bad
        // credentials.
        if (userDetails == null) {
            throw new InternalAuthenticationServiceException("无法获取用户信息");
        }
        // The principal stays the original value rather than becoming the UserDetails; only the
        // authorities come from the loaded user.
        SmsCodeAuthenticationToken smsCodeAuthenticationToken = new SmsCodeAuthenticationToken(oldToken.getPrincipal(), userDetails.getAuthorities());
        // Carries the incoming token's details over to the result, so they are kept after
        // authentication.
        smsCodeAuthenticationToken.setDetails(oldToken.getDetails());
        return smsCodeAuthenticationToken;
    }

    @Override
    public boolean supports(Class<?> aClass) {
        return SmsCodeAuthenticationToken.class.isAssignableFrom(aClass);
    }

    public void setUserDetailsService(UserDetailsService userDetailsService){
        this.userDetailsService = userDetailsService;
    }
}
