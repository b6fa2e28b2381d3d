/*
 * Adds WeChat login to an HttpSecurity chain. configure builds a filter for the login URL from
 * WxOauthProperties and gives it those properties, the shared AuthenticationManager and the
 * success and failure handlers. It then registers a provider backed by the user service and places
 * the filter after UsernamePasswordAuthenticationFilter. The handlers are optional injections, so
 * either may be null when no matching bean exists.
 */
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

    /**
     * required=false lets the context start without a failure handler bean, leaving this field
     * null.
     */
    @Autowired(required = false)
    private AuthenticationFailureHandler supportAuthenticationFailureHandler;

    @Autowired(required = false)
    private AuthenticationSuccessHandler supportAuthenticationSuccessHandler;

    @Autowired
    private UserDetailsService supportUserDetailsService;

    @Override
    public void configure(HttpSecurity http) throws Exception {
        String loginProcessingUrl = wxOauthProperties.getLoginProcessingUrl();

        // The configured URL goes to the filter, whose matcher accepts only POST requests to it.
        WxAuthenticationFilter wxAuthenticationFilter = new WxAuthenticationFilter(loginProcessingUrl);
        wxAuthenticationFilter.setWxOauthProperties(wxOauthProperties);
        wxAuthenticationFilter.setAuthenticationManager(http.getSharedObject(AuthenticationManager.class));
        wxAuthenticationFilter.setAuthenticationFailureHandler(supportAuthenticationFailureHandler);
        wxAuthenticationFilter.setAuthenticationSuccessHandler(supportAuthenticationSuccessHandler);

        // The provider needs only the user service, because it authenticates by lookup alone.
        WxAuthenticationProvider wxAuthenticationProvider = new WxAuthenticationProvider();
        wxAuthenticationProvider.setUserDetailsService(supportUserDetailsService);

        // The provider is registered and the filter is placed after
        // UsernamePasswordAuthenticationFilter in one chained call.
        http.authenticationProvider(wxAuthenticationProvider).addFilterAfter(wxAuthenticationFilter, UsernamePasswordAuthenticationFilter.class);
    }
}
