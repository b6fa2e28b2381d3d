/*
 * Pluggable check that judges an incoming HTTP request, returning a Boolean.
 */
package com.norvilio.mall.handler;

import javax.servlet.http.HttpServletRequest;

/**
 * 自定义设备号校验
 *
 */
public interface DeviceHandler{
    Boolean check (HttpServletRequest request);
}
