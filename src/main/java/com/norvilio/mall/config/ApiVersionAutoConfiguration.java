/*
 * Replaces Spring MVC's request mapping with ApiHandlerMapping and runs the device interceptor on
 * every path except an exclusion list. requestMappingHandlerMapping attaches getInterceptors(),
 * which WebMvcConfigurationSupport fills by calling addInterceptors. That method in turn builds
 * its exclusions from three properties beans held in the application context.
 */
package com.norvilio.mall.config;

import com.norvilio.mall.interceptor.DeviceInterceptor;
import com.norvilio.mall.properties.AppProperties;
import com.norvilio.mall.properties.RsaProperties;
import com.norvilio.mall.properties.SmsProperties;
import com.norvilio.mall.version.ApiHandlerMapping;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.context.annotation.Configuration;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurationSupport;
import org.springframework.web.servlet.mvc.method.annotation.RequestMappingHandlerMapping;

@Configuration
public class ApiVersionAutoConfiguration extends WebMvcConfigurationSupport {
    private static final String FLAG = ",";
    private static final String CAPTCHA_URL = "/captcha/**";

    @Resource
    private DeviceInterceptor deviceInterceptor;

    @Override
    public RequestMappingHandlerMapping requestMappingHandlerMapping() {
        ApiHandlerMapping handlerMapping = new ApiHandlerMapping();
        // Order 0 places this mapping ahead of handler mappings with higher order values.
        handlerMapping.setOrder(0);
        // The replacement mapping carries no interceptors unless they are set here, so without
        // this line the device check would not run on its handlers.
        handlerMapping.setInterceptors(getInterceptors());
        return handlerMapping;
    }

    @Override
    protected void addInterceptors(InterceptorRegistry registry) {
        // Every path is intercepted by default; only the patterns gathered below are let through
        // without the device check.
        List<String> excludePathPatternUrls = getExcludePathPatternUrls();
        registry.addInterceptor(deviceInterceptor)
                .addPathPatterns("/**")
                .excludePathPatterns(excludePathPatternUrls)
                .order(1);
    }

    private List<String> getExcludePathPatternUrls() {
        // The properties beans are fetched from the application context on each call rather than
        // injected as fields.
        AppProperties appProperties = getApplicationContext().getBean(AppProperties.class);
        SmsProperties smsProperties = getApplicationContext().getBean(SmsProperties.class);
        RsaProperties rsaProperties = getApplicationContext().getBean(RsaProperties.class);
        List<String> urlList = new ArrayList<String>();
        urlList.add("/swagger*//**");
        urlList.add("/v2/**");
        urlList.add("/webjars*//**");
        urlList.add(CAPTCHA_URL);
        // The SMS and RSA login endpoints are excluded, so login requests skip the device check.
        urlList.add(smsProperties.getLoginProcessingUrl());
        urlList.add(rsaProperties.getRsaLoginProcessingUrl());
        String allowUrl = appProperties.getAllowUrl();
        if (StringUtils.isNotBlank(allowUrl)) {
            String[] urlArray = StringUtils.split(appProperties.getAllowUrl(), FLAG);
            for (String url : urlArray) {
                urlList.add(url);
            }
        }
        return urlList;
    }

}
