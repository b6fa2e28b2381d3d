package com.norvilio.mall.support.base;

import lombok.Getter;

/**
 * 统一返回结果
 */
@Getter
public class R {

    private static final Integer OK_CODE = 200;
    private static final Integer ERROR_CODE = 500;

    private Integer code;
    private String message;
    private Object data;

    private R(Integer code, String message, Object data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    public static R ok(String message, Object data) {
        return new R(OK_CODE, message, data);
    }

    public static R error(String message) {
        return error(ERROR_CODE, message);
    }

    public static R error(Integer code, String message) {
        return new R(code, message, null);
    }
}
