/*
 * Contract for producing a verification code inside an RCode; SmsSender calls it with all three
 * arguments null.
 */
package com.norvilio.mall.validate.common;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.data.redis.core.RedisTemplate;

/**
 * 校验码生成器
 *
 */
public interface ValidateCodeGenerator {
    RCode createCode(HttpServletRequest request, HttpServletResponse response, RedisTemplate redisTemplate);

}
