/*
 * Turns a Spring Security authentication failure into a JSON error body. It picks a code from the
 * configured properties by checking the exception message, wraps it in an R result and writes it
 * with Jackson. The properties come in through the constructor or setter, and they must be set
 * before commence runs for either matched case.
 */
package com.norvilio.mall.exception;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.norvilio.mall.properties.AppProperties;
import com.norvilio.mall.support.base.R;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.security.core.AuthenticationException;
import org.springframework.security.web.AuthenticationEntryPoint;

/**
 * <p>自定义认证失败返回数据</p>
 *
 */
public class AuthExceptionEntryPoint implements AuthenticationEntryPoint {

    /**
     * Supplies the invalid-token and unauthorized codes that the two matched messages use.
     */
    private AppProperties appProperties;

    public AuthExceptionEntryPoint(AppProperties appProperties) {
        this.appProperties = appProperties;
    }

    @Override
    public void commence(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse, AuthenticationException e) throws IOException, ServletException {
        httpServletResponse.setContentType("application/json");
        // Always answers 200; clients must read the failure code in the JSON body.
        httpServletResponse.setStatus(HttpServletResponse.SC_OK);
        R result = R.error(e.getMessage());
        // Matched by message substring. A failure worded differently keeps the generic error with
        // the raw message. If both match, the invalid-token branch wins.
        boolean invalidAccessToken = e.getMessage().contains("Invalid access token");
        boolean fullAuthenticationRequired = e.getMessage().contains("Full authentication is required to access this resource");
        if (invalidAccessToken) {
            result = R.error(appProperties.getInvalidTokenCode(), "登录已失效");
        } else if (fullAuthenticationRequired) {
            result = R.error(appProperties.getUnauthorizedCode(), "您未登录");
        }
        // The body goes straight to the response stream, so the content type and status must be
        // set earlier, before the response is committed.
        new ObjectMapper().writeValue(httpServletResponse.getOutputStream(), result);
    }

    public void setAppProperties(AppProperties appProperties) {
        this.appProperties = appProperties;
    }
}
