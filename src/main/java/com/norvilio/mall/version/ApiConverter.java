/*
 * Parses a dotted version by position as major, middle and low parts, ignoring anything after the
 * third.
 */
package com.norvilio.mall.version;

import org.apache.commons.lang3.StringUtils;

/**
 * 功能描述:把"x.y.z"形式的版本号转为ApiItem,缺少的部分为0
 */
public class ApiConverter {

    public static ApiItem convert(String api) {
        // StringUtils.split skips empty pieces, so "1..2" reads as 1.2.0; a part that is not a
        // number throws NumberFormatException.
        String[] parts = StringUtils.split(api, ".");
        ApiItem apiItem = new ApiItem();
        apiItem.setMax(part(parts, 0));
        apiItem.setMid(part(parts, 1));
        apiItem.setLow(part(parts, 2));
        return apiItem;
    }

    private static int part(String[] parts, int index) {
        return parts.length > index ? Integer.parseInt(parts[index].trim()) : 0;
    }
}
