/*
 * Servlet filter that, for requests whose URI matches the login processing URL or a configured
 * pattern, checks the submitted SMS code against the one cached in Redis under mobile plus
 * SMS_KEY_SUFFIX before letting the request go on. The pattern list is built once in
 * afterPropertiesSet, so all four setters must be called before the bean is initialised. A missing
 * or wrong code is reported through the AuthenticationFailureHandler and the chain stops there.
 */
package com.norvilio.mall.validate.sms;

import com.norvilio.mall.exception.ValidateCodeException;
import com.norvilio.mall.properties.SmsProperties;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.security.web.authentication.AuthenticationFailureHandler;
import org.springframework.util.AntPathMatcher;
import org.springframework.web.filter.OncePerRequestFilter;

public class SmsCodeFilter extends OncePerRequestFilter implements InitializingBean {

    private static final String URL_FIX = ",";
    //sms验证码缓存键后缀
    public static final String SMS_KEY_SUFFIX = "_sms_key_suffix";

    private SmsProperties smsProperties;
    private AntPathMatcher pathMatcher;
    private RedisTemplate redisTemplate;
    private AuthenticationFailureHandler authenticationFailureHandler;

    /**
     * Holds the Ant patterns that switch validation on; filled only in afterPropertiesSet.
     */
    private List<String> urlList = new ArrayList<>();

    @Override
    public void afterPropertiesSet() throws ServletException {
        super.afterPropertiesSet();
        String urls = smsProperties.getUrls();
        String loginProcessingUrl = smsProperties.getLoginProcessingUrl();
        // The login processing URL is always checked, even when no extra URLs are configured.
        urlList.add(loginProcessingUrl);
        if (urls != null) {
            // Empty tokens are kept, so "a,,b" yields three entries, one of them an empty pattern.
            String[] urlArray = StringUtils.splitByWholeSeparatorPreserveAllTokens(urls, URL_FIX);
            for (String url : urlArray) {
                urlList.add(url);
            }
        }
    }

    @Override
    protected void doFilterInternal(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse, FilterChain filterChain) throws ServletException, IOException {
        //默认不进行验证
        boolean action = false;
        if (CollectionUtils.isNotEmpty(urlList)) {
            for (String url : urlList) {
                // The loop does not stop at the first hit; any single matching pattern turns
                // validation on.
                if (pathMatcher.match(url, httpServletRequest.getRequestURI())) {
                    action = true;
                }
            }
        }
        if (action) {
            try {
                validate(httpServletRequest);
            } catch (ValidateCodeException e) {
                authenticationFailureHandler.onAuthenticationFailure(httpServletRequest, httpServletResponse, e);
                // Returning here keeps the rejected request from reaching the rest of the chain.
                return;
            }
        }
        filterChain.doFilter(httpServletRequest, httpServletResponse);
    }

    private void validate(HttpServletRequest request) {
        String newCode = request.getParameter(smsProperties.getSmsCodeKey());
        String mobile = request.getParameter(smsProperties.getSmsMobileKey());
        String key = mobile+SMS_KEY_SUFFIX;
        // A missing cached code is checked first, so a request without a prior SMS is told to
        // request one even if it sent a code.
        Object oldCode = redisTemplate.opsForValue().get(key);
        if (Objects.isNull(oldCode)) {
            throw new ValidateCodeException("您未获取短信验证码");
        }
        if (newCode == null) {
            throw new ValidateCodeException("短信验证码不能为空");
        }
        if (!(newCode.equals(oldCode))) {
            // A wrong guess deletes the cached code, so the user has to request a new one before
            // trying again.
            redisTemplate.opsForValue().getOperations().delete(key);
            throw new ValidateCodeException("验证码不匹配");
        }
        // The code is also deleted after a match, so each code can be used once.
        redisTemplate.opsForValue().getOperations().delete(key);
        logger.info("SMS验证通过");
    }


    public void setSmsProperties(SmsProperties smsProperties) {
        this.smsProperties = smsProperties;
    }

    public void setPathMatcher(AntPathMatcher pathMatcher) {
        this.pathMatcher = pathMatcher;
    }

    public void setRedisTemplate(RedisTemplate redisTemplate) {
        this.redisTemplate = redisTemplate;
    }

    public void setAuthenticationFailureHandler(AuthenticationFailureHandler authenticationFailureHandler) {
        this.authenticationFailureHandler = authenticationFailureHandler;
    }
}
