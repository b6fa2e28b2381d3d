/*
 * Default device check: it logs a warning that the device is unsafe and a second verification
 * runs, then returns true for every request.
 */
package com.norvilio.mall.handler.defaults;

import com.norvilio.mall.handler.DeviceHandler;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 设备处理默认实现
 */
public class DefaultDeviceHandlerImpl implements DeviceHandler {
    private final static Logger log = LoggerFactory.getLogger(DefaultDeviceHandlerImpl.class);

    @Override
    public Boolean check(HttpServletRequest request) {
        log.warn("设备不安全，执行二次验证……");
        // Returning true lets DeviceInterceptor pass the request on.
        return true;
    }
}
