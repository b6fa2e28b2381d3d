/*
 * Stand-in for WeChat's OAuth sign-in, which cannot be reached here. Not part of the program: it is
 * on the class path only with the Maven profile "stubs" and in the tests. A code stands for the user
 * "openid_{code}" / "unionid_{code}"; a blank code is refused as WeChat refuses an invalid code.
 */
package com.norvilio.mall.stubs;

import me.chanjar.weixin.common.bean.result.WxError;
import me.chanjar.weixin.common.exception.WxErrorException;
import me.chanjar.weixin.mp.bean.result.WxMpOAuth2AccessToken;
import me.chanjar.weixin.mp.bean.result.WxMpUser;
import me.chanjar.weixin.mp.api.impl.WxMpServiceImpl;

import org.apache.commons.lang3.StringUtils;
import org.springframework.context.annotation.Primary;
import org.springframework.stereotype.Service;

@Primary
@Service
public class WxMpServiceStub extends WxMpServiceImpl {

    @Override
    public WxMpOAuth2AccessToken oauth2getAccessToken(String code) throws WxErrorException {
        if (StringUtils.isBlank(code)) {
            throw new WxErrorException(WxError.builder().errorCode(40029).errorMsg("invalid code").build());
        }
        WxMpOAuth2AccessToken token = new WxMpOAuth2AccessToken();
        token.setAccessToken("token_" + code);
        token.setOpenId("openid_" + code);
        token.setUnionId("unionid_" + code);
        return token;
    }

    @Override
    public WxMpUser oauth2getUserInfo(WxMpOAuth2AccessToken token, String lang) {
        WxMpUser user = new WxMpUser();
        user.setOpenId(token.getOpenId());
        user.setUnionId(token.getUnionId());
        user.setNickname(token.getOpenId());
        return user;
    }
}
