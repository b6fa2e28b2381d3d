/*
 * Wires RSA login into an HttpSecurity chain. configure builds a filter bound to the RSA login URL
 * from RsaProperties and hands it the AppProperties, RsaProperties, the shared
 * AuthenticationManager and the success and failure handlers. It then builds the provider with the
 * user service, password encoder, RSA properties and Redis template. Finally it registers the
 * provider and places the filter after UsernamePasswordAuthenticationFilter in a single chain
 * call.
 */
package com.norvilio.mall.authentication.rsa;

import com.norvilio.mall.properties.AppProperties;
import com.norvilio.mall.properties.RsaProperties;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.config.annotation.SecurityConfigurerAdapter;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.security.web.DefaultSecurityFilterChain;
import org.springframework.security.web.authentication.AuthenticationFailureHandler;
import org.springframework.security.web.authentication.AuthenticationSuccessHandler;
import org.springframework.security.web.authentication.UsernamePasswordAuthenticationFilter;

@Configuration
public class RsaAuthenticationSecurityConfig extends SecurityConfigurerAdapter<DefaultSecurityFilterChain, HttpSecurity> {

    @Autowired
    private AuthenticationFailureHandler supportAuthenticationFailureHandler;

    @Autowired
    private AuthenticationSuccessHandler supportAuthenticationSuccessHandler;

    @Autowired
    private UserDetailsService supportUserDetailsService;

    @Autowired
    private PasswordEncoder passwordEncoder;

    @Autowired
    private RedisTemplate redisTemplate;

    @Autowired
    private RsaProperties rsaProperties;

    @Autowired
    private AppProperties appProperties;

    @Override
    public void configure(HttpSecurity http) throws Exception {
        String loginProcessingUrl = rsaProperties.getRsaLoginProcessingUrl();
        // The configured URL goes to the filter's constructor, so changing the RSA login endpoint
        // only needs the property.
        RsaAuthenticationFilter rsaAuthenticationFilter = new RsaAuthenticationFilter(loginProcessingUrl);
        rsaAuthenticationFilter.setAppProperties(appProperties);
        rsaAuthenticationFilter.setRsaProperties(rsaProperties);
        // The filter delegates authentication to the AuthenticationManager that HttpSecurity
        // shares at configure time.
        rsaAuthenticationFilter.setAuthenticationManager(http.getSharedObject(AuthenticationManager.class));
        rsaAuthenticationFilter.setAuthenticationFailureHandler(supportAuthenticationFailureHandler);
        rsaAuthenticationFilter.setAuthenticationSuccessHandler(supportAuthenticationSuccessHandler);

        // The provider is created here rather than taken from the container, so each of its
        // dependencies has to be copied in through the setters below.
        RsaAuthenticationProvider rsaAuthenticationProvider = new RsaAuthenticationProvider();
        rsaAuthenticationProvider.setSupportUserDetailsService(supportUserDetailsService);
        rsaAuthenticationProvider.setPasswordEncoder(passwordEncoder);
        rsaAuthenticationProvider.setRsaProperties(rsaProperties);
        rsaAuthenticationProvider.setRedisTemplate(redisTemplate);

        // addFilterAfter orders the RSA filter after UsernamePasswordAuthenticationFilter in the
        // chain; authenticationProvider adds the provider that accepts RsaAuthenticationToken.
        http.authenticationProvider(rsaAuthenticationProvider).addFilterAfter(rsaAuthenticationFilter, UsernamePasswordAuthenticationFilter.class);
    }
}
