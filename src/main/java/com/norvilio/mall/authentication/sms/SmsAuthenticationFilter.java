/*
 * Turns a POST to the SMS login URL into an SmsCodeAuthenticationToken holding only the mobile
 * number, and lets the authentication manager resolve the user; no code is read here.
 */
package com.norvilio.mall.authentication.sms;

import com.norvilio.mall.properties.SmsProperties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.web.authentication.AbstractAuthenticationProcessingFilter;
import org.springframework.security.web.util.matcher.AntPathRequestMatcher;

/**
 * 短信验证码登录过滤器,验证码已由SmsCodeFilter校验
 */
public class SmsAuthenticationFilter extends AbstractAuthenticationProcessingFilter {

    private SmsProperties smsProperties;

    public SmsAuthenticationFilter(String loginProcessingUrl) {
        // 仅处理POST请求
        super(new AntPathRequestMatcher(loginProcessingUrl, "POST"));
    }

    @Override
    public Authentication attemptAuthentication(HttpServletRequest request, HttpServletResponse response) throws AuthenticationException {
        // The parameter name comes from SmsProperties; a missing parameter becomes "" rather than
        // null, and surrounding spaces are cut.
        String mobile = StringUtils.trimToEmpty(request.getParameter(smsProperties.getSmsMobileKey()));
        SmsCodeAuthenticationToken authRequest = new SmsCodeAuthenticationToken(mobile);
        authRequest.setDetails(authenticationDetailsSource.buildDetails(request));
        return this.getAuthenticationManager().authenticate(authRequest);
    }

    /**
     * Must be set before the first request, or attemptAuthentication fails on the null field.
     */
    public void setSmsProperties(SmsProperties smsProperties) {
        this.smsProperties = smsProperties;
    }
}
