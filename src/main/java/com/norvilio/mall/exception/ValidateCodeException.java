/*
 * Carries only a message; extending AuthenticationException lets Spring Security code accept it
 * wherever login failures are expected.
 */
package com.norvilio.mall.exception;

import org.springframework.security.core.AuthenticationException;

/**
 * 校验码校验失败，交由认证失败处理器处理
 */
public class ValidateCodeException extends AuthenticationException {

    public ValidateCodeException(String msg) {
        super(msg);
    }
}
