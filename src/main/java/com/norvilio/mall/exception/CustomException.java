/*
 * Runtime exception that carries a numeric code next to its message, readable through getCode.
 */
package com.norvilio.mall.exception;

/**
 * 带错误码的自定义异常
 */
public class CustomException extends RuntimeException {

    private Integer code;

    public CustomException(Integer code, String message) {
        super(message);
        this.code = code;
    }

    public Integer getCode() {
        return code;
    }
}
