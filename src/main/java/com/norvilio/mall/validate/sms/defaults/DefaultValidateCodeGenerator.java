/*
 * Builds a numeric code from the decimal digits of a SecureRandom double and returns it in an
 * RCode under the configured code key. The length comes from SmsProperties; the request, response
 * and Redis arguments are not used.
 */
package com.norvilio.mall.validate.sms.defaults;

import com.norvilio.mall.properties.SmsProperties;
import com.norvilio.mall.validate.common.RCode;
import com.norvilio.mall.validate.common.ValidateCodeGenerator;

import java.math.BigDecimal;
import java.security.SecureRandom;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.redis.core.RedisTemplate;

/**
 * 默认验证码生成器实现
 *
 */
public class DefaultValidateCodeGenerator implements ValidateCodeGenerator {

    private static final SecureRandom RANDOM = new SecureRandom();

    private Logger logger = LoggerFactory.getLogger(getClass());
    private SmsProperties smsProperties;

    @Override
    public RCode createCode(HttpServletRequest request, HttpServletResponse response, RedisTemplate redisTemplate) {
        // 截取位置从小数点后开始，需加上"0."的两位
        int length = 2;
        Integer len = smsProperties.getLength();
        // The value is the substring end index, so 6 means a 4-digit code: any configured length
        // below 4 yields 4 digits.
        if (len < 4) {
            length = 6;

        } else {
            // A length of 6 gives end index 8, so substring(2, 8) keeps 6 digits.
            length = length + len;
        }
        synchronized (this) {
            double random = RANDOM.nextDouble();
            // toPlainString avoids exponent notation, so the string starts with "0." followed by
            // the digits the code is cut from.
            String randomString = new BigDecimal(random).toPlainString();
            String code = randomString.substring(2, length);
            logger.info("生成验证码");
            String smsCodeKey = smsProperties.getSmsCodeKey();
            return RCode.ok("获取验证码成功").add(smsCodeKey, code);
        }
    }

    public void setSmsProperties(SmsProperties smsProperties) {
        this.smsProperties = smsProperties;
    }
}
