/*
 * Sender that only logs instead of calling an SMS gateway, returning an RCode whose data carries
 * the code and mobile under the configured keys. setCache reads those same keys back and, when a
 * code is present, stores it in Redis under mobile plus SmsCodeFilter.SMS_KEY_SUFFIX for the
 * configured active seconds, which is where SmsCodeFilter looks it up. Both setters must be called
 * before use.
 */
package com.norvilio.mall.validate.sms.defaults;

import com.norvilio.mall.properties.SmsProperties;
import com.norvilio.mall.validate.common.RCode;
import com.norvilio.mall.validate.sms.SmsCodeFilter;
import com.norvilio.mall.validate.sms.SmsCodeSender;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.redis.core.RedisTemplate;

public class DefaultSmsCodeSender implements SmsCodeSender {
    private RedisTemplate redisTemplate;
    private Logger logger = LoggerFactory.getLogger(getClass());
    private SmsProperties smsProperties;

    @Override
    public RCode setCache(RCode result) {
        boolean validate = result.isValidate();
        if (!validate) {
            logger.debug("验证码生成失败");
            return result;
        }
        String smsCodeKey = smsProperties.getSmsCodeKey();
        // 自定义信息没有验证码
        String code = Objects.toString(result.getData().get(smsCodeKey), null);
        if(StringUtils.isBlank(code)){
            logger.info("发送自定义信息成功");
            return result;
        }
        String smsMobileKey = smsProperties.getSmsMobileKey();
        // The mobile is read only after a code was found; send always adds it alongside the code.
        String mobile = result.getData().get(smsMobileKey).toString();
        Long active = smsProperties.getActive();
        logger.debug("短信验证码缓存时间:" + active + "秒");
        // With active 300 and mobile 13912345678 the key is "13912345678_sms_key_suffix" and
        // expires after 300 seconds.
        redisTemplate.opsForValue().set(mobile + SmsCodeFilter.SMS_KEY_SUFFIX, code, active, TimeUnit.SECONDS);
        return RCode.ok("短信发送成功");
    }

    @Override
    public RCode send(String mobile, String message, String code) {
        logger.warn("现使用默认SMS发送器,请实现第三方SMS发送器!");
        if(StringUtils.isBlank(code)){
            logger.warn("手机:{} 发送自定义信息:{}", mobile, message);
        }else{
            logger.warn("向手机:{}发送验证码:{}", mobile, code);
        }
        // The code key is added even when code is null, which is what lets setCache tell plain
        // messages apart.
        return RCode.ok("短信发送成功").
                add(smsProperties.getSmsCodeKey(), code).
                add(smsProperties.getSmsMobileKey(), mobile);
    }

    public void setRedisTemplate(RedisTemplate redisTemplate) {
        this.redisTemplate = redisTemplate;
    }


    public void setSmsProperties(SmsProperties smsProperties) {
        this.smsProperties = smsProperties;
    }
}
