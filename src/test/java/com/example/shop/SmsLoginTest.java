/*
 * Drives the SMS code flow end to end: asking for a code by number or by user name, the limits on
 * asking, and logging in with the code. Codes come from the shared Redis through smsCode, which
 * first clears the number's keys, so tests can reuse the fixed MOBILE.
 */
package com.example.shop;

import java.util.Collections;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThat;
import static org.hamcrest.Matchers.containsString;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

public class SmsLoginTest extends ShopTest {

    private static final String MOBILE = "13812345678";

    @Test
    public void codeByNumberIsLoggedCachedAndRefusedAgainWithinAMinute() throws Exception {
        String code = smsCode(MOBILE);
        // The default generator gives 4-character codes, and the default sender only prints them,
        // which the next line finds in the output.
        assertEquals(4, code.length());
        assertThat(output.toString(), containsString("向手机:" + MOBILE + "发送验证码:" + code));
        // Within a minute of the first request the same number is refused, and the stored code
        // stays as it was.
        mvc.perform(get("/captcha/sms/" + MOBILE)).andExpect(jsonPath("$.message").value("请在1分钟后再获取"));
        assertEquals(code, redisTemplate.opsForValue().get(MOBILE + "_sms_key_suffix"));
    }

    @Test
    public void codeRequestWithABadNumberSendsNothing() throws Exception {
        // A malformed number is refused before any code is stored.
        mvc.perform(get("/captcha/sms/123")).andExpect(jsonPath("$.message").value("发送失败,手机号码格式不对!"));
        assertNull(redisTemplate.opsForValue().get("123_sms_key_suffix"));
    }

    @Test
    public void codeByUserNameGoesToTheGeneratedNumber() throws Exception {
        // A request by user name sends to the number the mobile generator gives for that user,
        // 13888888888 for support, so that number's keys are cleared first.
        redisTemplate.delete("CHECK_MOBILE_TIME_13888888888");
        redisTemplate.delete("13888888888_sms_key_suffix");
        mvc.perform(post("/captcha/sms").param("username", "support")).andExpect(jsonPath("$.message").value("短信发送成功"));
        assertEquals(4, ((String) redisTemplate.opsForValue().get("13888888888_sms_key_suffix")).length());
    }

    @Test
    public void smsLoginAnswersTokensWithTheUsersRolesAndUsesTheCodeOnce() throws Exception {
        // Builds an 11-digit number from the clock: for a remainder of 5 it is "137" + "10000005"
        // = "13710000005", so each run likely uses a different number.
        String mobile = "137" + (10000000 + System.nanoTime() % 90000000);
        String code = smsCode(mobile);
        String token = token(smsLogin(mobile, code).andExpect(jsonPath("$.refresh_token").isNotEmpty()));
        // An SMS login carries the same single role as an RSA login.
        assertEquals(Collections.singletonList("ROLE_USER"), authorities(token));
        // The same code a second time gets the answer for a number that never asked for a code, so
        // a successful login removes the code.
        smsLogin(mobile, code).andExpect(jsonPath("$.message").value("您未获取短信验证码"));
    }

    @Test
    public void smsLoginFailures() throws Exception {
        smsCode(MOBILE);
        // A missing code is refused before any comparison.
        smsLogin(MOBILE, null).andExpect(jsonPath("$.message").value("短信验证码不能为空"));
        smsLogin(MOBILE, "wrong").andExpect(jsonPath("$.message").value("验证码不匹配"));
        // After one wrong code the stored code is gone, so the next attempt gets the no-code
        // answer instead of a mismatch.
        smsLogin(MOBILE, "wrong").andExpect(jsonPath("$.message").value("您未获取短信验证码"));
    }
}
