package com.example.shop;

import com.aliyun.oss.OSS;
import com.norvilio.mall.SecurityApplication;
import com.norvilio.mall.handler.DeviceHandler;
import com.norvilio.mall.handler.LoginHandler;
import com.norvilio.mall.handler.WxHandler;
import com.norvilio.mall.validate.common.RCode;
import com.norvilio.mall.validate.common.ValidateCodeGenerator;
import com.norvilio.mall.validate.sms.SmsMobileGenerator;

import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.security.core.authority.AuthorityUtils;
import org.springframework.security.core.userdetails.User;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;

import static org.hamcrest.Matchers.containsString;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

/**
 * The shop replaces the defaults, sizes the main pool and turns the OSS client on. Its beans come
 * first, as the shop's own configuration does, so that the defaults see them.
 */
@SpringBootTest(classes = {ReplacedDefaultsTest.ShopDefaults.class, SecurityApplication.class, Shop.class}, properties = {
        "lz.support.app.allow-url=/shop/open/**", "lz.support.oss.enable=true", "lz.support.oss.endpoint=http://127.0.0.1:1",
        "lz.support.oss.access-app-key=ak", "lz.support.oss.access-app-secret=sk",
        "lz.support.thread.pool.main.core-pool-size=2", "lz.support.thread.pool.main.maximum-pool-size=4",
        "lz.support.thread.pool.main.queue-size=3"})
public class ReplacedDefaultsTest extends ShopTest {

    @Configuration
    static class ShopDefaults {
        @Bean
        LoginHandler shopLoginHandler() {
            // Every username maps to a user whose BCrypt password is "secret", so RSA login as
            // alice with that password succeeds through this handler.
            return name -> new User(name, new BCryptPasswordEncoder().encode("secret"), AuthorityUtils.NO_AUTHORITIES);
        }

        @Bean
        DeviceHandler deviceHandler() {
            // Refusing every request lets a test see what a rejected device receives.
            return request -> false;
        }

        @Bean
        WxHandler wxHandler() {
            return user -> System.out.println("shop registers " + user.getUnionId());
        }

        @Bean
        SmsMobileGenerator smsMobileGenerator() {
            // Every username resolves to one fixed mobile, and every SMS code is 9999, so the test
            // can read the cached code under a known key.
            return userName -> "13700001111";
        }

        @Bean
        ValidateCodeGenerator smsCodeGenerator() {
            return (request, response, redisTemplate) -> RCode.ok("").add("smsCode", "9999");
        }
    }

    @Autowired
    private ApplicationContext context;

    @Test
    public void theShopsHandlersReplaceTheDefaults() throws Exception {
        rsaLogin("alice", "secret").andExpect(jsonPath("$.access_token").isNotEmpty());
        // The response is not checked; the WeChat handler printing the union id is the evidence
        // that the shop's handler ran.
        mvc.perform(post("/authentication/wx").param("wxCode", "shop").header("Authorization", clientHeader()));
        assertThat(output.toString(), containsString("shop registers unionid_shop"));
        // Clears the send-time key for the fixed mobile, so an earlier send in this context cannot
        // block the one below.
        redisTemplate.delete("CHECK_MOBILE_TIME_13700001111");
        mvc.perform(post("/captcha/sms").param("username", "alice")).andExpect(jsonPath("$.message").value("短信发送成功"));
        // The code is cached under the mobile plus "_sms_key_suffix", which shows that both the
        // mobile generator and the code generator were used.
        assertEquals("9999", redisTemplate.opsForValue().get("13700001111_sms_key_suffix"));
    }

    @Test
    public void aDeviceHandlerAnsweringFalseStopsTheRequest() throws Exception {
        String token = token(rsaLogin("alice", "secret"));
        // A false from the device handler leaves the body empty even though the bearer token is
        // valid.
        mvc.perform(get("/shop/me").header("Authorization", "bearer " + token)).andExpect(content().string(""));
    }

    @Test
    public void theMainPoolIsSizedFromTheSettingsAndTheOssClientIsMade() {
        ThreadPoolExecutor main = context.getBean("mainThreadPoolExecutor", ThreadPoolExecutor.class);
        assertEquals(2, main.getCorePoolSize());
        assertEquals(4, main.getMaximumPoolSize());
        // remainingCapacity equals the configured queue size of 3 only while no task is queued.
        assertEquals(3, main.getQueue().remainingCapacity());
        // getBean throws when no OSS client bean exists, so the call itself is the assertion.
        context.getBean(OSS.class);
    }
}
