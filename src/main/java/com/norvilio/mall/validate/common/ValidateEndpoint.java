/*
 * Exposes two routes under /captcha that trigger an SMS code: one takes the mobile from the path,
 * the other looks it up from a username request parameter through SmsMobileGenerator. Both check
 * the number's format here before SmsSender applies its own 60-second throttle. Only the message
 * text of the sender's result is returned, wrapped in R.ok.
 */
package com.norvilio.mall.validate.common;

import com.norvilio.mall.properties.AppProperties;
import com.norvilio.mall.support.base.R;
import com.norvilio.mall.validate.sms.SmsMobileGenerator;

import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 校验码请求接口
 *
 */
@RestController
@RequestMapping("/captcha")
public class ValidateEndpoint {

    @Autowired
    private SmsSender smsSender;
    @Autowired
    private SmsMobileGenerator smsMobileGenerator;
    @Autowired
    private AppProperties appProperties;

    private Logger logger = LoggerFactory.getLogger(getClass());

    @GetMapping("/sms/{mobile}")
    public R sendSmsMobile(@PathVariable("mobile")String mobile) throws Exception {

        RCode result = checkMobile(mobile);
        if (!result.isValidate()) {
            return R.error(result.getMessage());
        }
        String message = smsSender.sendSms(mobile).getMessage();
        return R.ok(message, null);
    }

    @PostMapping("/sms")
    public R sendSmsName(HttpServletRequest request) throws Exception {
        // The request parameter holding the username is configurable, so the form field name comes
        // from AppProperties.
        String usernameParameter = appProperties.getUsernameParameter();
        String userName = request.getParameter(usernameParameter);
        String mobile = smsMobileGenerator.getMobile(userName);
        // A blank lookup result is reported as an unknown user before any format check.
        if (StringUtils.isBlank(mobile)) {
            return R.error("用户不存在");
        }
        RCode result = checkMobile(mobile);
        if (!result.isValidate()) {
            return R.error(result.getMessage());
        }
        String message = smsSender.sendSms(mobile).getMessage();
        return R.ok(message, null);
    }

    /**
     * 验证手机号
     *
     * @param mobile 手机号码
     */
    private RCode checkMobile(String mobile) {
        // Pattern.matches needs the whole string to match: 13x, 145, 147, 15x except 154, 173, 176
        // to 178 or 18x followed by 8 digits, or 170 with 0, 5, 7, 8 or 9 and then 7 digits. For
        // example 13912345678 passes and 15412345678 fails.
        String pattern = "((13[0-9])|(14[57])|(15[0-35-9])|(17[36-8])|(18[0-9]))\\d{8}|(170[057-9]\\d{7})";
        if (StringUtils.isBlank(mobile)) {
            logger.error("{}发送失败,手机号码不能空!", mobile);
            return RCode.error("发送失败,手机号码不能空!");
        }
        boolean matches = Pattern.matches(pattern, mobile);
        if (!matches) {
            logger.error("{}发送失败,手机号码格式不对!", mobile);
            return RCode.error("发送失败,手机号码格式不对!");
        }
        return RCode.ok("");
    }

}
