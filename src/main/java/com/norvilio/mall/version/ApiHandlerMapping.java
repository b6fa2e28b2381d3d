/*
 * Adds an API version condition to each request mapping, read from the ApiVersion annotation on
 * the controller class and, separately, on the handler method.
 */
package com.norvilio.mall.version;

import java.lang.reflect.Method;

import org.springframework.core.annotation.AnnotationUtils;
import org.springframework.web.servlet.mvc.condition.RequestCondition;
import org.springframework.web.servlet.mvc.method.annotation.RequestMappingHandlerMapping;

/**
 * 功能描述:根据类和方法上的ApiVersion注解构建版本匹配条件的请求映射
 *
 */
public class ApiHandlerMapping extends RequestMappingHandlerMapping {


    /**
     * Without an annotation, the condition wraps a default ApiItem of 1.0.0, so unannotated
     * handlers still take part in version matching.
     */
    private ApiCondition buildFrom(ApiVersion apiVersion) {
        return apiVersion == null ? new ApiCondition(new ApiItem()) : new ApiCondition(ApiConverter.convert(apiVersion.value()));
    }

    @Override
    protected RequestCondition<?> getCustomTypeCondition(Class<?> handlerType) {
        return buildFrom(AnnotationUtils.findAnnotation(handlerType, ApiVersion.class));
    }

    @Override
    protected RequestCondition<?> getCustomMethodCondition(Method method) {
        return buildFrom(AnnotationUtils.findAnnotation(method, ApiVersion.class));
    }

}
