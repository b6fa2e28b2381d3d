/*
 * Ignores the username and returns the same fixed mobile number for every lookup.
 */
package com.norvilio.mall.validate.sms.defaults;

import com.norvilio.mall.validate.sms.SmsMobileGenerator;

public class DefaultSmsMobileGenerator implements SmsMobileGenerator {
    @Override
    public String getMobile(String userName) {
        return "13888888888";
    }
}
