/*
 * Checks WeChat login: a code posted to /authentication/wx is exchanged for a user by the WeChat
 * service bean in the context, which makes the union id unionid_{code} from a code and refuses a
 * blank one. The program's default handler prints its registration notice, and the login answers a
 * token that names the user by that union id.
 */
package com.example.shop;

import java.util.Collections;

import org.junit.Test;

import static org.hamcrest.Matchers.containsString;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

public class WxLoginTest extends ShopTest {

    @Test
    public void wxLoginRegistersTheUserAndAnswersATokenForItsUnionIdWithItsRoles() throws Exception {
        // A new code on each run gives a new union id, so each run logs in a user not seen before.
        String code = "abc" + System.nanoTime();
        String token = token(mvc.perform(post("/authentication/wx").param("wxCode", code).header("Authorization", clientHeader())));
        assertThat(output.toString(), containsString("微信注册逻辑未实现"));
        // The user is known by its union id, which is also the name /shop/me answers.
        assertThat(output.toString(), containsString("unionid_" + code));
        assertEquals(Collections.singletonList("ROLE_USER"), authorities(token));
        mvc.perform(get("/shop/me").header("Authorization", "bearer " + token)).andExpect(content().string("user:unionid_" + code));
    }

    @Test
    public void wxLoginWithABadCodeFails() throws Exception {
        // The WeChat service bean refuses a blank code, and the login answers the failure message
        // instead of a token.
        mvc.perform(post("/authentication/wx").param("wxCode", "").header("Authorization", clientHeader()))
                .andExpect(jsonPath("$.message").value("获取信息失败"));
    }
}
