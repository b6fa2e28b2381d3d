/*
 * Adds SMS login to an HttpSecurity chain. configure builds a filter for the login URL from
 * SmsProperties and gives it those properties, the shared AuthenticationManager and the success
 * and failure handlers. It then registers a provider backed only by the user service and places
 * the filter after UsernamePasswordAuthenticationFilter. Both handlers are optional injections, so
 * either may be null when no matching bean exists, and they are passed on as they are.
 */
package com.norvilio.mall.authentication.sms;

import com.norvilio.mall.properties.SmsProperties;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Configuration;
import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.config.annotation.SecurityConfigurerAdapter;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.web.DefaultSecurityFilterChain;
import org.springframework.security.web.authentication.AuthenticationFailureHandler;
import org.springframework.security.web.authentication.AuthenticationSuccessHandler;
import org.springframework.security.web.authentication.UsernamePasswordAuthenticationFilter;

@Configuration
public class SmsCodeAuthenticationSecurityConfig extends SecurityConfigurerAdapter<DefaultSecurityFilterChain,HttpSecurity> {

    @Autowired
    private SmsProperties smsProperties;

    /**
     * required=false lets the context start without a failure handler bean, in which case the
     * field stays null.
     */
    @Autowired(required=false)
    private AuthenticationFailureHandler supportAuthenticationFailureHandler;

    /**
     * Same as the failure handler: this may be null when no success handler bean is present.
     */
    @Autowired(required=false)
    private AuthenticationSuccessHandler supportAuthenticationSuccessHandler;

    @Autowired
    private UserDetailsService supportUserDetailsService;

    @Override
    public void configure(HttpSecurity http) throws Exception {
        String loginProcessingUrl = smsProperties.getLoginProcessingUrl();

        SmsAuthenticationFilter smsAuthenticationFilter = new SmsAuthenticationFilter(loginProcessingUrl);
        smsAuthenticationFilter.setSmsProperties(smsProperties);
        smsAuthenticationFilter.setAuthenticationManager(http.getSharedObject(AuthenticationManager.class));
        smsAuthenticationFilter.setAuthenticationFailureHandler(supportAuthenticationFailureHandler);
        smsAuthenticationFilter.setAuthenticationSuccessHandler(supportAuthenticationSuccessHandler);

        // The provider gets only the user service, which matches its lookup-only authenticate.
        SmsCodeAuthenticationProvider smsCodeAuthenticationProvider = new SmsCodeAuthenticationProvider();
        smsCodeAuthenticationProvider.setUserDetailsService(supportUserDetailsService);

        // Provider registration and filter placement are chained on the same HttpSecurity, so both
        // take effect in this one configure call.
        http.authenticationProvider(smsCodeAuthenticationProvider).addFilterAfter(smsAuthenticationFilter, UsernamePasswordAuthenticationFilter.class);
    }
}
