/*
 * Holds one handler's version and answers Spring MVC's three questions about it: how class and
 * method versions merge, whether a request selects the handler, and which of several matches wins.
 */
package com.norvilio.mall.version;

import com.norvilio.mall.properties.AppProperties;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.springframework.web.servlet.mvc.condition.RequestCondition;
import org.springframework.web.servlet.support.RequestContextUtils;

/**
 * 功能描述:版本匹配条件,请求头中的版本不低于接口版本即匹配,多个匹配时版本高者优先
 */
public class ApiCondition implements RequestCondition<ApiCondition> {

    private ApiItem version;

    public ApiCondition(ApiItem version) {
        this.version = version;
    }

    /**
     * 类与方法上的版本取较高者,未注解的一方为1.0.0
     */
    @Override
    public ApiCondition combine(ApiCondition other) {
        return version.compareTo(other.version) >= 0 ? this : other;
    }

    @Override
    public ApiCondition getMatchingCondition(HttpServletRequest request) {
        // The header name is fetched from the AppProperties bean on every request, so the
        // condition needs no injected fields.
        String key = RequestContextUtils.findWebApplicationContext(request).getBean(AppProperties.class).getInterfaceVersionKey();
        String header = request.getHeader(key);
        ApiItem requested = StringUtils.isBlank(header) ? new ApiItem() : ApiConverter.convert(header);
        // For example, a handler at 1.2.0 matches the header "1.3", read as 1.3.0, but not
        // "1.1.9"; returning null drops the handler.
        return version.compareTo(requested) <= 0 ? this : null;
    }

    @Override
    public int compareTo(ApiCondition other, HttpServletRequest request) {
        // The operands are swapped, so the higher version compares as smaller and Spring ranks it
        // as the better match.
        return other.version.compareTo(version);
    }
}
