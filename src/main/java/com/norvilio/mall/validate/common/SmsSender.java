/*
 * Sends SMS verification codes and free-text messages through SmsCodeSender, and throttles code
 * requests per mobile with a 60-second Redis marker. sendSms checks the marker, has
 * ValidateCodeGenerator build a code, writes the marker, sends, then passes the send result to
 * setCache so the sender can store the code. customSendSms skips both the throttle and the code.
 */
package com.norvilio.mall.validate.common;

import com.norvilio.mall.properties.SmsProperties;
import com.norvilio.mall.validate.sms.SmsCodeSender;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Component;

@Component
public class SmsSender {

    @Autowired
    private ValidateCodeGenerator smsCodeGenerator;
    @Autowired
    private SmsCodeSender smsCodeSender;
    @Autowired
    private SmsProperties smsProperties;
    @Autowired
    private RedisTemplate redisTemplate;

    private Logger logger = LoggerFactory.getLogger(getClass());

    private static final String CHECK_MOBILE_TIME = "CHECK_MOBILE_TIME_";

    public RCode sendSms(String mobile) throws Exception {
        RCode result = checkMobile(mobile);
        if (!result.isValidate()) {
            return result;
        }
        // The generator is called with all arguments null, and the code is read from its result
        // data under the configured SMS code key, then turned into a String by concatenation.
        String code = smsCodeGenerator.createCode(null, null, null).getData().get(smsProperties.getSmsCodeKey())+"";
        StringBuilder content = new StringBuilder();
        content.append("尊敬的用户!您的验证码是 " + code);
        content.append(" ，请勿透漏给他人! ");

        // The marker is written before sending, so any further request within 60 seconds is
        // refused whatever the send result was.
        redisTemplate.opsForValue().set(CHECK_MOBILE_TIME+mobile,"1",60L, TimeUnit.SECONDS);
        RCode send = smsCodeSender.send(mobile, content.toString(), code);
        return smsCodeSender.setCache(send);
    }

    public RCode customSendSms(String mobile, String message) throws Exception {

        StringBuilder content = new StringBuilder();
        content.append(message + " ");
        logger.info("手机号码：{},发送内容：{}",mobile,content.toString());
        // Passing a null code tells the sender this is a plain message, so setCache stores nothing
        // for it.
        return smsCodeSender.setCache(smsCodeSender.send(mobile, content.toString(), null));
    }

    /**
     * 检查手机号是否在1分钟内已获取过验证码
     */
    private RCode checkMobile(String mobile) {
        String timeKey = CHECK_MOBILE_TIME+mobile;
        Object timeValue = redisTemplate.opsForValue().get(timeKey);
        // A stored literal "null" string is treated the same as no marker.
        if (Objects.isNull(timeValue) || "null".equals(timeValue)){
            return RCode.ok("");
        }
        return RCode.error("请在1分钟后再获取");
    }

}
