/*
 * Default WeChat handler: register only logs the given official-account user at warn level and
 * stores nothing.
 */
package com.norvilio.mall.handler.defaults;

import com.norvilio.mall.handler.WxHandler;

import me.chanjar.weixin.mp.bean.result.WxMpUser;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 默认微信处理器实现类
 */
public class DefaultWxHandlerImpl implements WxHandler {
    private final static Logger log = LoggerFactory.getLogger(DefaultWxHandlerImpl.class);

    @Override
    public void register(WxMpUser mpUser) {
        // SLF4J fills the {} placeholder with the user's toString output.
        log.warn("微信注册逻辑未实现：{}", mpUser);
    }
}
