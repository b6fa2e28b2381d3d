/*
 * Tests the token side of login: what an RSA login answers, how wrong passwords and client headers
 * are refused, what a token guards, and refreshing. Tokens come from the ShopTest helpers and go
 * as a bearer header to /shop/me, whose answer names the user. Each test thereby both gets a token
 * and shows that it works.
 */
package com.example.shop;

import com.norvilio.mall.utils.Base64Utils;

import java.util.Collections;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

public class TokenTest extends ShopTest {

    private static final String MOBILE = "13912345678";

    @Test
    public void rsaLoginAnswersATokenWithTheUsersRoles() throws Exception {
        // A new user name on each run; the test expects the login to succeed with password 123456
        // and to carry ROLE_USER.
        String user = "support" + System.nanoTime();
        String token = token(rsaLogin(user, "123456"));
        assertEquals(Collections.singletonList("ROLE_USER"), authorities(token));
        // The scheme is written "Bearer" here and "bearer" in other tests, and both are accepted.
        mvc.perform(get("/shop/me").header("Authorization", "Bearer " + token)).andExpect(content().string("user:" + user));
    }

    @Test
    public void rsaLoginWithAWrongPasswordFails() throws Exception {
        // A wrong password, an empty user name and a password sent without encryption are each
        // refused; the last gets the same Bad credentials answer as a wrong password.
        rsaLogin("support", "654321").andExpect(jsonPath("$.message").value("Bad credentials"));
        rsaLogin("", "123456").andExpect(jsonPath("$.message").value("用户名不能为空"));
        mvc.perform(post("/authentication/rsa").param("username", "support").param("password", "not-encrypted")
                .header("Authorization", clientHeader()))
                .andExpect(jsonPath("$.message").value("Bad credentials"));
    }

    @Test
    public void loginWithoutTheClientHeaderGetsNoToken() throws Exception {
        // Without the client header the login is refused and the answer holds no token.
        mvc.perform(post("/authentication/rsa").param("username", "support").param("password", rsaPassword("123456")))
                .andExpect(jsonPath("$.message").value("客户端认证失败"))
                .andExpect(jsonPath("$.access_token").doesNotExist());
        // An encrypted header with the wrong secret is refused the same way as a missing one.
        mvc.perform(post("/authentication/rsa").param("username", "support").param("password", rsaPassword("123456"))
                .header("Authorization", rsaPassword("Basic " + Base64Utils.encode("mall:wrong".getBytes()))))
                .andExpect(jsonPath("$.message").value("客户端认证失败"));
    }

    @Test
    public void tokenProtectsEveryOtherPathAndNamesTheUser() throws Exception {
        String token = token(smsLogin(MOBILE, smsCode(MOBILE)));
        // No header gives code 4001, and a token with one extra character gives 4002, so the two
        // cases can be told apart.
        mvc.perform(get("/shop/me")).andExpect(jsonPath("$.code").value(4001));
        mvc.perform(get("/shop/me").header("Authorization", "bearer " + token + "x")).andExpect(jsonPath("$.code").value(4002));
        // Only the intact token reaches the controller, which names the mobile number the code was
        // sent to.
        mvc.perform(get("/shop/me").header("Authorization", "bearer " + token)).andExpect(content().string("user:" + MOBILE));
    }

    @Test
    public void userDetailWithoutATokenOnAnOpenPathAnswersTheInvalidTokenCode() throws Exception {
        // The open path lets the request reach the controller, but getUser still needs a token and
        // answers 4002 with its message.
        mvc.perform(get("/shop/open/me")).andExpect(jsonPath("$.code").value(4002))
                .andExpect(jsonPath("$.message").value("登录已失效"));
    }

    @Test
    public void refreshTokensGiveNewTokensAgainAndAgain() throws Exception {
        // Each refresh answers a new refresh token, and the chain keeps working: the second
        // refresh uses the token from the first, and its access token still names the mobile
        // number.
        String refresh = com.jayway.jsonpath.JsonPath.read(smsLogin(MOBILE, smsCode(MOBILE)).andReturn().getResponse().getContentAsString(), "$.refresh_token");
        String refreshed = refresh(refresh).andReturn().getResponse().getContentAsString();
        String token = refresh(com.jayway.jsonpath.JsonPath.read(refreshed, "$.refresh_token")).andReturn().getResponse().getContentAsString();
        mvc.perform(get("/shop/me").header("Authorization", "bearer " + com.jayway.jsonpath.JsonPath.read(token, "$.access_token")))
                .andExpect(content().string("user:" + MOBILE));
        // The first refresh token, already used once, is now refused with invalid_grant.
        refresh(refresh).andExpect(jsonPath("$.error").value("invalid_grant"));
    }

    private org.springframework.test.web.servlet.ResultActions refresh(String refreshToken) throws Exception {
        // /oauth/token takes a plain Basic header, not the RSA-encrypted form of the login
        // endpoints; the id and secret written here must match the configured client.
        return mvc.perform(post("/oauth/token").param("grant_type", "refresh_token").param("refresh_token", refreshToken)
                .header("Authorization", "Basic " + Base64Utils.encode("mall:mall-secret".getBytes())));
    }
}
