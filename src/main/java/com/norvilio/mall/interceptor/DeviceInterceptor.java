/*
 * Spring MVC interceptor that passes each incoming request to the injected DeviceHandler before
 * the controller runs, so the handler's answer decides whether processing continues.
 */
package com.norvilio.mall.interceptor;

import com.norvilio.mall.handler.DeviceHandler;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.web.servlet.HandlerInterceptor;

/**
 * 请求到达之前，先检测一次设备，设备不安全再次验证。
 */
@Component
public class DeviceInterceptor implements HandlerInterceptor {

    @Autowired
    private DeviceHandler deviceHandler;

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) throws Exception {
        // True lets Spring carry on to the controller, and false stops the chain, so any response
        // must then come from the check itself. A null result throws on unboxing.
        return deviceHandler.check(request);
    }
}
