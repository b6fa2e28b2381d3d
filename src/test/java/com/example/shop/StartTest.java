/*
 * Checks what the program sets up on start when the shop adds none of its own: the default
 * handlers and generators, and the request mapping that routes by API version. SupportRunner is
 * also run by hand, once to take the login header it prints and use it, and once with no client id
 * to see its error. A last test encrypts data longer than one RSA block and round-trips it.
 */
package com.example.shop;

import com.norvilio.mall.defaults.DefaultLoginHandler;
import com.norvilio.mall.defaults.SupportRunner;
import com.norvilio.mall.handler.DeviceHandler;
import com.norvilio.mall.handler.LoginHandler;
import com.norvilio.mall.handler.WxHandler;
import com.norvilio.mall.handler.defaults.DefaultDeviceHandlerImpl;
import com.norvilio.mall.handler.defaults.DefaultWxHandlerImpl;
import com.norvilio.mall.utils.Base64Utils;
import com.norvilio.mall.utils.RSAUtils;
import com.norvilio.mall.validate.common.ValidateCodeGenerator;
import com.norvilio.mall.validate.sms.SmsCodeSender;
import com.norvilio.mall.validate.sms.SmsMobileGenerator;
import com.norvilio.mall.validate.sms.defaults.DefaultSmsCodeSender;
import com.norvilio.mall.validate.sms.defaults.DefaultSmsMobileGenerator;
import com.norvilio.mall.validate.sms.defaults.DefaultValidateCodeGenerator;
import com.norvilio.mall.version.ApiHandlerMapping;

import org.apache.commons.lang3.StringUtils;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;

import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.not;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertThat;
import static org.junit.Assert.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

public class StartTest extends ShopTest {

    @Autowired
    private ApplicationContext context;
    @Autowired
    private SupportRunner supportRunner;

    @Test
    public void startsWithTheDefaultsAndTheVersionedMapping() {
        // Each interface gets the program's default bean because neither Shop nor the test defines
        // one.
        assertTrue(context.getBean(LoginHandler.class) instanceof DefaultLoginHandler);
        assertTrue(context.getBean(DeviceHandler.class) instanceof DefaultDeviceHandlerImpl);
        assertTrue(context.getBean(WxHandler.class) instanceof DefaultWxHandlerImpl);
        assertTrue(context.getBean(SmsMobileGenerator.class) instanceof DefaultSmsMobileGenerator);
        assertTrue(context.getBean(ValidateCodeGenerator.class) instanceof DefaultValidateCodeGenerator);
        assertTrue(context.getBean(SmsCodeSender.class) instanceof DefaultSmsCodeSender);
        // The standard bean name holds ApiHandlerMapping, which routes /shop/open/orders by
        // x-interface in ShopPartsTest.
        assertTrue(context.getBean("requestMappingHandlerMapping") instanceof ApiHandlerMapping);
    }

    @Test
    public void runnerLogsTheHeaderThatLogsIn() throws Exception {
        supportRunner.run();
        // substringAfter takes all output after the marker, whose colon is full-width, so this
        // works only while the header is the last thing printed in the test.
        String header = StringUtils.substringAfter(output.toString(), "This System Oauth2.0 Header：").trim();
        // The printed header is sent unchanged and gets a token, so it has the same form as
        // clientHeader's.
        mvc.perform(post("/authentication/rsa").param("username", "support").param("password", rsaPassword("123456"))
                .header("Authorization", header))
                .andExpect(jsonPath("$.access_token").isNotEmpty());
    }

    @Test
    public void runnerLogsItsErrorWithoutAClient() throws Exception {
        String clientId = oauth2ClientProperties.getClientId();
        // The properties object is a bean of the shared context, so the id is put back in finally;
        // otherwise later tests in any class using this context would run without a client id.
        oauth2ClientProperties.setClientId("");
        try {
            supportRunner.run();
        } finally {
            oauth2ClientProperties.setClientId(clientId);
        }
        // With a blank client id the runner prints its error and no header.
        assertThat(output.toString(), containsString("系统现未配置Oauth2.0 , 无法使用登录模块"));
        assertThat(output.toString(), not(containsString("Header：")));
    }

    @Test
    public void rsaHandlesDataLongerThanOneBlockWithTheLineBrokenDefaultKey() throws Exception {
        // 300 bytes, more than one RSA block can carry.
        byte[] data = StringUtils.repeat("0123456789", 30).getBytes();
        // A fresh RsaProperties carries the built-in default public key, whose text has line
        // breaks, not the key the context is configured with.
        byte[] encrypted = RSAUtils.encryptByPublicKey(data, new com.norvilio.mall.properties.RsaProperties().getPublicKey());
        // If that key has 1024 bits, a PKCS#1 block carries at most 117 bytes, so 300 bytes go as
        // 117 + 117 + 66 in 3 blocks of 128 bytes, 384 in all.
        assertTrue(encrypted.length == 384);
        byte[] mine = RSAUtils.encryptByPublicKey(data, rsaProperties.getPublicKey());
        // Encrypts with the configured key, passes the bytes through Base64 as a login would, and
        // checks that the private key gives back the same 300 bytes.
        assertArrayEquals(data, RSAUtils.decryptByPrivateKey(Base64Utils.decode(Base64Utils.encode(mine)), rsaProperties.getPrivateKey()));
    }
}
