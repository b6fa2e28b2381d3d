/*
 * Base class of every shop test: it starts the program's application class together with Shop in
 * one Spring context with MockMvc, and gives subclasses helpers that build login requests the way
 * a client must. clientHeader and rsaPassword RSA-encrypt with the configured public key and
 * Base64-encode the result; token and authorities then read the login answer and its JWT claims.
 * All subclasses share one configuration, so Spring reuses one context, and beans and Redis data
 * are shared between test classes. Tests that change either of them therefore clear or restore it.
 */
package com.example.shop;

import com.norvilio.mall.SecurityApplication;
import com.norvilio.mall.properties.Oauth2ClientProperties;
import com.norvilio.mall.properties.RsaProperties;
import com.norvilio.mall.utils.Base64Utils;
import com.norvilio.mall.utils.RSAUtils;

import io.jsonwebtoken.Jwts;

import org.junit.Rule;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.rule.OutputCapture;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.test.context.junit4.SpringRunner;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

/**
 * The program as shipped, with the shop's classes, against the local Redis.
 */
@RunWith(SpringRunner.class)
@SpringBootTest(classes = {SecurityApplication.class, Shop.class}, properties = "lz.support.app.allow-url=/shop/open/**")
@AutoConfigureMockMvc
public abstract class ShopTest {

    // Captures what the program prints to the console during each test, so tests can check log
    // lines such as a sent SMS code.
    @Rule
    public OutputCapture output = new OutputCapture();

    @Autowired
    protected MockMvc mvc;
    // The raw type lets tests read values with a cast, as smsCode does; the keys are the program's
    // own, such as mobile + "_sms_key_suffix", which holds the code sent to that number.
    @Autowired
    protected RedisTemplate redisTemplate;
    @Autowired
    protected RsaProperties rsaProperties;
    @Autowired
    protected Oauth2ClientProperties oauth2ClientProperties;

    /** The Authorization header of a login, made as SupportRunner makes it. */
    protected String clientHeader() throws Exception {
        // For client id a and secret b, this is "Basic " + Base64("a:b"), the usual HTTP Basic
        // form, before encryption.
        String basic = "Basic " + Base64Utils.encode((oauth2ClientProperties.getClientId() + ":" + oauth2ClientProperties.getClientSecret()).getBytes());
        // Only the /authentication requests carry this encrypted form; TokenTest's refresh sends
        // plain Basic to /oauth/token.
        return Base64Utils.encode(RSAUtils.encryptByPublicKey(basic.getBytes(), rsaProperties.getPublicKey()));
    }

    protected String rsaPassword(String password) throws Exception {
        // A password travels the same way: encrypted with the public key, then Base64; TokenTest
        // expects a password sent without encryption to be refused.
        return Base64Utils.encode(RSAUtils.encryptByPublicKey(password.getBytes(), rsaProperties.getPublicKey()));
    }

    /** Forgets earlier codes of the number, asks for a new one and returns it from Redis. */
    protected String smsCode(String mobile) throws Exception {
        // This key keeps the one-minute limit between code requests; without deleting it, a second
        // test on the same number would get the refusal instead of a code.
        redisTemplate.delete("CHECK_MOBILE_TIME_" + mobile);
        redisTemplate.delete(mobile + "_sms_key_suffix");
        mvc.perform(get("/captcha/sms/" + mobile)).andExpect(jsonPath("$.message").value("短信发送成功"));
        // The code is read straight from Redis, where SmsLoginTest shows it stays until a login
        // uses it or a check fails.
        return (String) redisTemplate.opsForValue().get(mobile + "_sms_key_suffix");
    }

    protected ResultActions rsaLogin(String username, String password) throws Exception {
        // Username and encrypted password go as form parameters; the caller checks the answer,
        // usually through token.
        return mvc.perform(post("/authentication/rsa").param("username", username).param("password", rsaPassword(password))
                .header("Authorization", clientHeader()));
    }

    protected ResultActions smsLogin(String mobile, String code) throws Exception {
        return mvc.perform(post("/authentication/sms").param("mobile", mobile).param("smsCode", code)
                .header("Authorization", clientHeader()));
    }

    /** The authorities claim of an access token. */
    protected Object authorities(String token) throws Exception {
        // The token is verified with the configured signing key as UTF-8 bytes, so a token signed
        // with another key makes parseClaimsJws throw; for these logins the claim is a list such
        // as [ROLE_USER].
        return Jwts.parser().setSigningKey(oauth2ClientProperties.getJwtSigningKey().getBytes("UTF-8")).parseClaimsJws(token).getBody().get("authorities");
    }

    protected String token(ResultActions login) throws Exception {
        // JsonPath.read throws when the answer has no access_token, so a failed login fails the
        // test here.
        return com.jayway.jsonpath.JsonPath.read(login.andReturn().getResponse().getContentAsString(), "$.access_token");
    }
}
