/*
 * Holds the result of a code step: a success flag and a message, plus a mutable map that add fills
 * and returns itself for chaining, as in RCode.ok("").add("smsCode", code).
 */
package com.norvilio.mall.validate.common;

import java.util.HashMap;
import java.util.Map;

import lombok.Getter;

/**
 * 校验码处理结果
 */
@Getter
public class RCode {

    private boolean validate;
    private String message;
    private Map<String, Object> data = new HashMap<>();

    private RCode(boolean validate, String message) {
        this.validate = validate;
        this.message = message;
    }

    public static RCode ok(String message) {
        return new RCode(true, message);
    }

    public static RCode error(String message) {
        return new RCode(false, message);
    }

    public RCode add(String key, Object value) {
        data.put(key, value);
        return this;
    }
}
