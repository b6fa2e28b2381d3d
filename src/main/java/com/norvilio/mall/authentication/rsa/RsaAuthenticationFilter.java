/*
 * Reads the username and the RSA-encrypted password from a POST to the login URL. It wraps them in
 * an unauthenticated RsaAuthenticationToken for the authentication manager, which picks the
 * provider for that token type. Success and failure then follow the handlers set on the filter.
 */
package com.norvilio.mall.authentication.rsa;

import com.norvilio.mall.properties.AppProperties;
import com.norvilio.mall.properties.RsaProperties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.web.authentication.AbstractAuthenticationProcessingFilter;
import org.springframework.security.web.util.matcher.AntPathRequestMatcher;

/**
 * RSA加密密码登录过滤器,密码为公钥加密后的Base64
 */
public class RsaAuthenticationFilter extends AbstractAuthenticationProcessingFilter {

    private AppProperties appProperties;

    private RsaProperties rsaProperties;

    public RsaAuthenticationFilter(String loginProcessingUrl) {
        // 仅处理POST请求
        super(new AntPathRequestMatcher(loginProcessingUrl, "POST"));
    }

    @Override
    public Authentication attemptAuthentication(HttpServletRequest request, HttpServletResponse response) throws AuthenticationException {
        // The username is trimmed, and a missing one becomes ""; the password is only
        // null-guarded, not trimmed, so its Base64 text passes on exactly as sent.
        String username = StringUtils.trimToEmpty(request.getParameter(appProperties.getUsernameParameter()));
        String password = StringUtils.defaultString(request.getParameter(appProperties.getPasswordParameter()));
        RsaAuthenticationToken authRequest = new RsaAuthenticationToken(username, password);
        authRequest.setDetails(authenticationDetailsSource.buildDetails(request));
        return this.getAuthenticationManager().authenticate(authRequest);
    }

    /**
     * Must be called before the first request, because attemptAuthentication reads the parameter
     * names from it.
     */
    public void setAppProperties(AppProperties appProperties) {
        this.appProperties = appProperties;
    }

    public void setRsaProperties(RsaProperties rsaProperties) {
        this.rsaProperties = rsaProperties;
    }
}
