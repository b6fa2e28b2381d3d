package com.norvilio.mall.authentication.wx;

import com.norvilio.mall.properties.WxOauthProperties;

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
public class WxAuthenticationSecurityConfig extends SecurityConfigurerAdapter<DefaultSecurityFilterChain, HttpSecurity> {

    @Autowired
    private WxOauthProperties wxOauthProperties;

    @Autowired(required = false)
    private AuthenticationFailureHandler supportAuthenticationFailureHandler;

    @Autowired(required = false)
    private AuthenticationSuccessHandler supportAuthenticationSuccessHandler;

    @Autowired
    private UserDetailsService supportUserDetailsService;

    @Override
    public void configure(HttpSecurity http) throws Exception {
        String loginProcessingUrl = wxOauthProperties.getLoginProcessingUrl();

        WxAuthenticationFilter smsAuthenticationFilter = new WxAuthenticationFilter(loginProcessingUrl);
        smsAuthenticationFilter.setWxOauthProperties(wxOauthProperties);
        smsAuthenticationFilter.setAuthenticationManager((AuthenticationManager) http.getSharedObject(AuthenticationManager.class));
        smsAuthenticationFilter.setAuthenticationFailureHandler(supportAuthenticationFailureHandler);
        smsAuthenticationFilter.setAuthenticationSuccessHandler(supportAuthenticationSuccessHandler);

        WxAuthenticationProvider smsWxAuthenticationProvider = new WxAuthenticationProvider();
        smsWxAuthenticationProvider.setUserDetailsService(supportUserDetailsService);

        http.authenticationProvider(smsWxAuthenticationProvider).addFilterAfter(smsAuthenticationFilter, UsernamePasswordAuthenticationFilter.class);
    }
}
