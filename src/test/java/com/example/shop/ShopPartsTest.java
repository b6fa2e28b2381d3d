/*
 * Checks smaller features of the running program through the shared context: which versioned
 * handler answers a request, the default device check on authenticated requests, custom SMS text,
 * and the thread pool beans. Assertions read the captured console output and the shared Redis, so
 * the SMS test clears the key it checks before it starts.
 */
package com.example.shop;

import com.aliyun.oss.OSS;
import com.norvilio.mall.validate.common.RCode;
import com.norvilio.mall.validate.common.SmsSender;

import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;

import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.not;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThat;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;

public class ShopPartsTest extends ShopTest {

    @Autowired
    private ApplicationContext context;
    @Autowired
    private SmsSender smsSender;

    @Test
    public void theHighestVersionNotAboveTheRequestedOneAnswers() throws Exception {
        // Without an x-interface header the lowest version, 1.0.0, answers.
        mvc.perform(get("/shop/open/orders")).andExpect(content().string("1.0.0"));
        // 1.1 has no handler of its own, so the highest version not above it, 1.0.0, answers.
        mvc.perform(get("/shop/open/orders").header("x-interface", "1.1")).andExpect(content().string("1.0.0"));
        mvc.perform(get("/shop/open/orders").header("x-interface", "1.2")).andExpect(content().string("1.2.0"));
        // 1.2 matches 1.2.0 exactly, and 2.0 falls back to 1.2.0, the highest version there is.
        mvc.perform(get("/shop/open/orders").header("x-interface", "2.0")).andExpect(content().string("1.2.0"));
    }

    @Test
    public void theDefaultDeviceCheckWarnsAndLetsThrough() throws Exception {
        // Neither a code request with a malformed number nor the login itself may raise the device
        // warning.
        mvc.perform(get("/captcha/sms/123"));
        assertThat(output.toString(), not(containsString("设备不安全")));
        String token = token(rsaLogin("support", "123456"));
        assertThat(output.toString(), not(containsString("设备不安全")));
        mvc.perform(get("/shop/me").header("Authorization", "bearer " + token)).andExpect(content().string("user:support"));
        // The warning first appears after the /shop/me call, and that call still answers the user,
        // so the default check logs and lets the request through.
        assertThat(output.toString(), containsString("设备不安全"));
    }

    @Test
    public void customTextIsSentAndNoCodeIsCached() throws Exception {
        // Deleted first so that a code cached for this number by another test cannot make the
        // final hasKey assertion fail.
        redisTemplate.delete("13612345678_sms_key_suffix");
        // Unlike a code request, customSendSms prints the given text and stores nothing under the
        // number's code key.
        RCode result = smsSender.customSendSms("13612345678", "hello");
        assertTrue(result.isValidate());
        assertThat(output.toString(), containsString("发送自定义信息:hello"));
        assertFalse(redisTemplate.hasKey("13612345678_sms_key_suffix"));
    }

    @Test
    public void threadPoolsHaveTheirDefaultSizesAndNoOssClientIsMade() {
        // Both beans have the type ThreadPoolExecutor, so each is fetched by its name.
        ThreadPoolExecutor main = context.getBean("mainThreadPoolExecutor", ThreadPoolExecutor.class);
        ThreadPoolExecutor other = context.getBean("otherThreadPoolExecutor", ThreadPoolExecutor.class);
        assertEquals(10, main.getCorePoolSize());
        assertEquals(50, main.getMaximumPoolSize());
        // remainingCapacity equals the queue's capacity only while the queue is empty, so 10000
        // and 1000 hold only if no task is waiting in the pool at this moment.
        assertEquals(10000, main.getQueue().remainingCapacity());
        assertEquals(5, other.getCorePoolSize());
        assertEquals(10, other.getMaximumPoolSize());
        assertEquals(1000, other.getQueue().remainingCapacity());
        // The context holds no bean of the OSS client type.
        assertTrue(context.getBeansOfType(OSS.class).isEmpty());
    }
}
