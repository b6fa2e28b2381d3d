/*
 * Handles a password-free WeChat login. On a POST to the configured URL, it reads a union id from
 * a request attribute and trims it, wraps it in an unauthenticated token with request details, and
 * passes it to the AuthenticationManager. Because the id is read from attributes rather than
 * parameters, it must already be set on the request before this filter runs. A missing id raises
 * ValidateCodeException before any authentication happens.
 */
package com.norvilio.mall.authentication.wx;

import com.norvilio.mall.exception.ValidateCodeException;
import com.norvilio.mall.properties.WxOauthProperties;

import java.io.IOException;
import java.util.Objects;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.security.authentication.AuthenticationServiceException;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.web.authentication.AbstractAuthenticationProcessingFilter;
import org.springframework.security.web.util.matcher.AntPathRequestMatcher;

/**
 * 微信免密登陆授权过滤器
 */
public class WxAuthenticationFilter extends AbstractAuthenticationProcessingFilter {

    // 是否仅仅处理post请求
    private boolean postOnly = true;

    // 微信配置信息
    private WxOauthProperties wxOauthProperties;

    public WxAuthenticationFilter(String loginProcessingUrl) {
        // The matcher limits the filter to POST on this URL, so other methods do not reach
        // attemptAuthentication through the filter chain.
        super(new AntPathRequestMatcher(loginProcessingUrl,"POST"));
    }

    @Override
    public Authentication attemptAuthentication(HttpServletRequest request, HttpServletResponse httpServletResponse) throws AuthenticationException, IOException, ServletException {
        // A second guard for direct calls: with postOnly true, a non-POST request is rejected as a
        // service error.
        if (postOnly && !request.getMethod().equals("POST")) {
            throw new AuthenticationServiceException(
                    "Authentication method not supported: " + request);
        }

        String unionId = obtainUnionId(request);
        // Surrounding whitespace is removed before lookup; a non-String attribute has already
        // failed in obtainUnionId's cast.
        unionId = unionId.trim();

        WxAuthenticationToken authRequest = new WxAuthenticationToken(unionId);

        // Details come from the filter's authenticationDetailsSource, by default the remote
        // address and session id.
        setDetails(request, authRequest);
        return this.getAuthenticationManager().authenticate(authRequest);
    }

    protected void setDetails(HttpServletRequest request,
                              WxAuthenticationToken authRequest) {
        authRequest.setDetails(authenticationDetailsSource.buildDetails(request));
    }

    protected String obtainUnionId(HttpServletRequest request) {
        Object attribute = request.getAttribute("unionId");
        // Only a missing attribute is rejected here; an empty string passes and is trimmed to
        // empty.
        if (Objects.isNull(attribute)){
            throw new ValidateCodeException("Mobile parameter must not be empty or null");
        }
        return (String) attribute;
    }

    public void setWxOauthProperties(WxOauthProperties wxOauthProperties) {
        this.wxOauthProperties = wxOauthProperties;
    }

}
