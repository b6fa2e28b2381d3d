/*
 * Callback that takes a WeChat official-account user and registers it.
 */
package com.norvilio.mall.handler;

import me.chanjar.weixin.mp.bean.result.WxMpUser;

public interface WxHandler {
    public void register(WxMpUser wxMpUser);
}
