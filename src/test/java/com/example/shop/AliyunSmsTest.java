/*
 * Drives the Aliyun SMS path end to end, with a local HTTP server on a fixed port answering the
 * SDK. The tests check that a sent code is logged, cached and accepted for login. They also check
 * that a failed send caches nothing and that free-text sending is refused.
 */
package com.example.shop;

import com.norvilio.mall.SecurityApplication;
import com.norvilio.mall.properties.SmsProperties;
import com.norvilio.mall.stubs.AliyunSmsStub;
import com.norvilio.mall.validate.common.SmsSender;

import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

import static org.hamcrest.Matchers.containsString;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

/**
 * Aliyun SMS through the real SDK to the stand-in, which the surefire HTTP_PROXY setting points at.
 */
@SpringBootTest(classes = {SecurityApplication.class, Shop.class}, properties = {"lz.support.code.sms.type=aliyun",
        "lz.support.code.sms.aliyun-access-key-id=ak", "lz.support.code.sms.aliyun-access-key-secret=sk",
        "lz.support.code.sms.aliyun-sign-name=Mall", "lz.support.code.sms.aliyun-template-code=SMS_1"})
public class AliyunSmsTest extends ShopTest {

    private static final String MOBILE = "13512345678";

    private static HttpServer stub;

    @Autowired
    private SmsProperties smsProperties;
    @Autowired
    private SmsSender smsSender;

    // Started once for the class and stopped after all tests, so every test shares the same
    // server.
    @BeforeClass
    public static void startStub() throws Exception {
        stub = AliyunSmsStub.start(18089);
    }

    @AfterClass
    public static void stopStub() {
        // A delay of 0 closes the server without waiting for open exchanges.
        stub.stop(0);
    }

    @Test
    public void codeIsSentThroughAliyunCachedAndLogsIn() throws Exception {
        String code = smsCode(MOBILE);
        assertThat(output.toString(), containsString("SMS to " + MOBILE + " template SMS_1"));
        assertThat(output.toString(), containsString("\"code\":\"" + code + "\""));
        smsLogin(MOBILE, code).andExpect(jsonPath("$.access_token").isNotEmpty());
    }

    @Test
    public void aSendFailureCachesNoCode() throws Exception {
        // Removes the per-mobile send timestamp and any cached code left by other tests, so the
        // send is not blocked and the final null check is meaningful.
        redisTemplate.delete("CHECK_MOBILE_TIME_" + MOBILE);
        redisTemplate.delete(MOBILE + "_sms_key_suffix");
        // Without a template code the send fails with isv.MISSING_PARAMETER; the finally block
        // restores it because every test in the context shares the properties bean.
        smsProperties.setAliyunTemplateCode(null);
        try {
            mvc.perform(get("/captcha/sms/" + MOBILE)).andExpect(jsonPath("$.message").value(containsString("短信发送失败 isv.MISSING_PARAMETER")));
        } finally {
            smsProperties.setAliyunTemplateCode("SMS_1");
        }
        assertNull(redisTemplate.opsForValue().get(MOBILE + "_sms_key_suffix"));
    }

    @Test
    public void aliyunRefusesCustomContent() throws Exception {
        assertEquals("暂不支持内容发送", smsSender.customSendSms(MOBILE, "hello").getMessage());
    }
}
