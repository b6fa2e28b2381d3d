/*
 * Resolves a username to the mobile number an SMS code should go to.
 */
package com.norvilio.mall.validate.sms;

/**
 * 手机号码生成器接口
 *
 */
public interface SmsMobileGenerator {
    String getMobile(String userName);

}
