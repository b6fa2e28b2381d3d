/*
 * Sets up both sides of OAuth2 in one class. The authorization server side registers one in-memory
 * client allowed only the refresh_token grant, stores tokens in Redis and encodes them as signed
 * JWTs. The resource server side adds the SMS code and WeChat filters before the form-login filter
 * and applies the SMS, RSA and WeChat login configurations. It then opens the captcha, login and
 * configured URLs and requires a valid token everywhere else.
 */
package com.norvilio.mall.config;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.norvilio.mall.authentication.rsa.RsaAuthenticationSecurityConfig;
import com.norvilio.mall.authentication.sms.SmsCodeAuthenticationSecurityConfig;
import com.norvilio.mall.authentication.wx.WxAuthenticationSecurityConfig;
import com.norvilio.mall.exception.AuthExceptionEntryPoint;
import com.norvilio.mall.handler.WxHandler;
import com.norvilio.mall.properties.AppProperties;
import com.norvilio.mall.properties.Oauth2ClientProperties;
import com.norvilio.mall.properties.RsaProperties;
import com.norvilio.mall.properties.SmsProperties;
import com.norvilio.mall.properties.WxOauthProperties;
import com.norvilio.mall.support.base.R;
import com.norvilio.mall.validate.sms.SmsCodeFilter;
import com.norvilio.mall.validate.wx.WxLoginFilter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.chanjar.weixin.mp.api.WxMpService;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.redis.connection.RedisConnectionFactory;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.security.config.annotation.web.builders.HttpSecurity;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.security.oauth2.config.annotation.configurers.ClientDetailsServiceConfigurer;
import org.springframework.security.oauth2.config.annotation.web.configuration.AuthorizationServerConfigurer;
import org.springframework.security.oauth2.config.annotation.web.configuration.EnableAuthorizationServer;
import org.springframework.security.oauth2.config.annotation.web.configuration.EnableResourceServer;
import org.springframework.security.oauth2.config.annotation.web.configuration.ResourceServerConfigurer;
import org.springframework.security.oauth2.config.annotation.web.configurers.AuthorizationServerEndpointsConfigurer;
import org.springframework.security.oauth2.config.annotation.web.configurers.AuthorizationServerSecurityConfigurer;
import org.springframework.security.oauth2.config.annotation.web.configurers.ResourceServerSecurityConfigurer;
import org.springframework.security.oauth2.provider.token.TokenStore;
import org.springframework.security.oauth2.provider.token.store.JwtAccessTokenConverter;
import org.springframework.security.oauth2.provider.token.store.redis.RedisTokenStore;
import org.springframework.security.web.authentication.AuthenticationFailureHandler;
import org.springframework.security.web.authentication.UsernamePasswordAuthenticationFilter;
import org.springframework.util.AntPathMatcher;

/**
 * OAuth2授权服务(客户端、JWT令牌、刷新)与资源服务(三种登录、校验码过滤器、令牌保护)
 */
@Configuration
@EnableAuthorizationServer
@EnableResourceServer
public class Oauth2Configuration implements AuthorizationServerConfigurer, ResourceServerConfigurer {

    /**
     * Captcha endpoints must be reachable without a token, because the codes they issue are needed
     * before any login.
     */
    private static final String CAPTCHA_URL = "/captcha/**";

    @Autowired
    private Oauth2ClientProperties oauth2ClientProperties;
    @Autowired
    private AppProperties appProperties;
    @Autowired
    private SmsProperties smsProperties;
    @Autowired
    private RsaProperties rsaProperties;
    @Autowired
    private WxOauthProperties wxOauthProperties;
    @Autowired
    private PasswordEncoder passwordEncoder;
    @Autowired
    private UserDetailsService supportUserDetailsService;
    @Autowired
    private RedisConnectionFactory redisConnectionFactory;
    @Autowired
    private RedisTemplate redisTemplate;
    @Autowired
    private AntPathMatcher antPathMatcher;
    @Autowired
    private WxMpService wxMpService;
    @Autowired
    private WxHandler wxHandler;
    @Autowired
    private AuthenticationFailureHandler supportAuthenticationFailureHandler;
    @Autowired
    private SmsCodeAuthenticationSecurityConfig smsCodeAuthenticationSecurityConfig;
    @Autowired
    private RsaAuthenticationSecurityConfig rsaAuthenticationSecurityConfig;
    @Autowired
    private WxAuthenticationSecurityConfig wxAuthenticationSecurityConfig;

    /**
     * 令牌存于Redis,查不到的令牌即"Invalid access token"
     */
    @Bean
    public TokenStore tokenStore() {
        return new RedisTokenStore(redisConnectionFactory);
    }

    /**
     * 令牌为以jwtSigningKey签名(HS256)的JWT
     */
    @Bean
    public JwtAccessTokenConverter jwtAccessTokenConverter() {
        JwtAccessTokenConverter converter = new JwtAccessTokenConverter();
        converter.setSigningKey(oauth2ClientProperties.getJwtSigningKey());
        return converter;
    }

    /**
     * 静态方法,创建时不依赖本配置类(本类依赖的登录配置又依赖它)
     */
    @Bean
    public static AuthenticationFailureHandler supportAuthenticationFailureHandler() {
        // Writes R.error with the exception message as JSON; no HTTP status is set here, so the
        // failure shows only in the body's code field.
        return (request, response, exception) -> {
            response.setContentType("application/json;charset=UTF-8");
            new ObjectMapper().writeValue(response.getOutputStream(), R.error(exception.getMessage()));
        };
    }

    @Override
    public void configure(AuthorizationServerSecurityConfigurer security) {
        // Client secrets sent to the token endpoint are checked with the same encoder that encodes
        // the stored secret below.
        security.passwordEncoder(passwordEncoder);
    }

    @Override
    public void configure(ClientDetailsServiceConfigurer clients) throws Exception {
        // Registers exactly one client, whose secret is encoded once at startup, with a null
        // secret first becoming "". Since only refresh_token is allowed, the token endpoint can
        // refresh tokens but not issue a first one. Every token gets scope "all" and the
        // configured lifetimes.
        clients.inMemory()
                .withClient(oauth2ClientProperties.getClientId())
                .secret(passwordEncoder.encode(StringUtils.defaultString(oauth2ClientProperties.getClientSecret())))
                .authorizedGrantTypes("refresh_token")
                .scopes("all")
                .accessTokenValiditySeconds(oauth2ClientProperties.getAccessTokenValiditySeconds())
                .refreshTokenValiditySeconds(oauth2ClientProperties.getRefreshTokenValiditySeconds());
    }

    @Override
    public void configure(AuthorizationServerEndpointsConfigurer endpoints) {
        // 刷新时换发新的刷新令牌并存入Redis(JWT编码会改变旧刷新令牌的值,沿用则存取不一致)
        endpoints.tokenStore(tokenStore())
                .accessTokenConverter(jwtAccessTokenConverter())
                .userDetailsService(supportUserDetailsService)
                .reuseRefreshTokens(false);
    }

    @Override
    public void configure(ResourceServerSecurityConfigurer resources) {
        // tokenStore() returns the same Redis store bean the authorization side writes to, because
        // @Bean calls inside a @Configuration class go through its proxy; incoming tokens are
        // checked by lookup in that store.
        resources.tokenStore(tokenStore())
                .authenticationEntryPoint(new AuthExceptionEntryPoint(appProperties));
    }

    @Override
    public void configure(HttpSecurity http) throws Exception {
        // Both filters are created with new, so Spring never calls their afterPropertiesSet. It is
        // called by hand after every setter, so each filter initializes from the values just set.
        SmsCodeFilter smsCodeFilter = new SmsCodeFilter();
        smsCodeFilter.setSmsProperties(smsProperties);
        smsCodeFilter.setPathMatcher(antPathMatcher);
        smsCodeFilter.setRedisTemplate(redisTemplate);
        smsCodeFilter.setAuthenticationFailureHandler(supportAuthenticationFailureHandler);
        smsCodeFilter.afterPropertiesSet();

        WxLoginFilter wxLoginFilter = new WxLoginFilter();
        wxLoginFilter.setWxOauthProperties(wxOauthProperties);
        wxLoginFilter.setPathMatcher(antPathMatcher);
        wxLoginFilter.setWxMpService(wxMpService);
        wxLoginFilter.setWxHandler(wxHandler);
        wxLoginFilter.setAuthenticationFailureHandler(supportAuthenticationFailureHandler);
        wxLoginFilter.afterPropertiesSet();

        // The login processing URLs must be open because they are reached before any token exists;
        // the list is an ArrayList so the configured URLs can be appended.
        List<String> openUrls = new ArrayList<>(Arrays.asList(CAPTCHA_URL, smsProperties.getLoginProcessingUrl(),
                rsaProperties.getRsaLoginProcessingUrl(), wxOauthProperties.getLoginProcessingUrl()));
        openUrls.addAll(Arrays.asList(StringUtils.split(StringUtils.defaultString(appProperties.getAllowUrl()), ",")));

        // Rules are checked in order, so the permitAll for the open URLs has to come before
        // anyRequest().authenticated(); Spring Security refuses antMatchers placed after
        // anyRequest.
        http.addFilterBefore(smsCodeFilter, UsernamePasswordAuthenticationFilter.class)
                .addFilterBefore(wxLoginFilter, UsernamePasswordAuthenticationFilter.class)
                .apply(smsCodeAuthenticationSecurityConfig).and()
                .apply(rsaAuthenticationSecurityConfig).and()
                .apply(wxAuthenticationSecurityConfig).and()
                .authorizeRequests()
                .antMatchers(openUrls.toArray(new String[0])).permitAll()
                .anyRequest().authenticated();
    }
}
