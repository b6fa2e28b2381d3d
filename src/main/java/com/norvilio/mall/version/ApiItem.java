/*
 * Holds a three-part version number with Lombok-generated accessors and orders versions part by
 * part.
 */
package com.norvilio.mall.version;

import lombok.Data;

/**
 * 功能描述:版本号,分别为大、中、小版本
 *
 */
@Data
public class ApiItem implements Comparable<ApiItem> {


    {
        // The instance initializer gives every new item the default 1.0.0.
        setMax(1);
        setMid(0);
        setLow(0);
    }

    /**
     * 依次比较大、中、小版本
     */
    @Override
    public int compareTo(ApiItem obj) {
        // Parts compare as numbers, not text; for 1.10.0 against 1.9.5 the major parts tie and the
        // mid step returns 1.
        if (getMax() > obj.getMax()) {   //大版
            return 1;
        } else if (getMax() < obj.getMax()) {
            return -1;
        }

        if (getMid() > obj.getMid()) {  //中版
            return 1;
        } else if (getMid() < obj.getMid()) {
            return -1;
        }

        if (getLow() > obj.getLow()) {  //小版
            return 1;
        } else if (getLow() < obj.getLow()) {
            return -1;
        }
        return 0;
    }

    private int max;
    private int mid;
    private int low;


}
