package com.example.shop;

import org.junit.Test;

import static org.hamcrest.Matchers.containsString;
import static org.junit.Assert.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

public class WxLoginTest extends ShopTest {

    @Test
    public void wxLoginRegistersTheUserAndAnswersATokenForItsUnionId() throws Exception {
        String token = token(mvc.perform(post("/authentication/wx").param("wxCode", "abc").header("Authorization", clientHeader())));
        assertThat(output.toString(), containsString("微信注册逻辑未实现"));
        assertThat(output.toString(), containsString("unionid_abc"));
        mvc.perform(get("/shop/me").header("Authorization", "bearer " + token)).andExpect(content().string("user:unionid_abc"));
    }

    @Test
    public void wxLoginWithABadCodeFails() throws Exception {
        mvc.perform(post("/authentication/wx").param("wxCode", "").header("Authorization", clientHeader()))
                .andExpect(jsonPath("$.message").value("获取信息失败"));
    }
}
