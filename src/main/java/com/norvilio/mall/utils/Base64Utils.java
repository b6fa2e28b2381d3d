/*
 * Encodes to one unbroken standard Base64 line and decodes leniently, so keys and headers wrapped
 * across lines still decode.
 */
package com.norvilio.mall.utils;

import java.util.Base64;

/**
 * Base64编码工具
 */
public class Base64Utils {

    public static String encode(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }

    /**
     * 解码时忽略换行等非Base64字符
     */
    public static byte[] decode(String base64) {
        return Base64.getMimeDecoder().decode(base64);
    }
}
