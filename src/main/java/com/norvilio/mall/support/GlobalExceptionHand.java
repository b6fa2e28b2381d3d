/*
 * Turns a CustomException raised while handling a request into a JSON error body written straight
 * to the servlet response. The body is R.error built from the exception's code and message,
 * serialized with the class's single ObjectMapper.
 */
package com.norvilio.mall.support;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.norvilio.mall.exception.CustomException;
import com.norvilio.mall.support.base.R;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestControllerAdvice;
import org.springframework.web.servlet.config.annotation.EnableWebMvc;

/**
 * 全局异常拦截器
 *
 */
@EnableWebMvc
@RestControllerAdvice
public class GlobalExceptionHand {
    private static final Logger log = LoggerFactory.getLogger(GlobalExceptionHand.class);
    private ObjectMapper objectMapper = new ObjectMapper();

    /**
     * 自定义异常处理
     */
    @ExceptionHandler(CustomException.class)
    @ResponseBody
    public void defaultExceptionHandler(HttpServletRequest request, HttpServletResponse response, Exception e) throws IOException {
        if (e instanceof CustomException) {
            response.setContentType("application/json;charset=UTF-8");
            // The HTTP status stays 200 even for errors, so clients must read the code inside the
            // R body to detect failure.
            response.setStatus(HttpServletResponse.SC_OK);
            log.error(e.getMessage());
            String jsonString = objectMapper.writeValueAsString(R.error(((CustomException) e).getCode(), e.getMessage()));
            // The handler returns void and writes the JSON itself, so the already-serialized
            // string is the whole response body.
            response.getWriter().write(jsonString);
        }
    }


}
