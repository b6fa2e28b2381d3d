/*
 * Sends an SMS, and through setCache post-processes the RCode that send returned.
 */
package com.norvilio.mall.validate.sms;

import com.norvilio.mall.validate.common.RCode;

/**
 * sms接口
 *
 */
public interface SmsCodeSender {
    RCode setCache(RCode result);

    RCode send(String mobile, String message, String code);
}
