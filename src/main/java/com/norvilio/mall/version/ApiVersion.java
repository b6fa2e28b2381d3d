/*
 * Runtime retention keeps the value readable by reflection while the program runs, on a controller
 * class or method.
 */
package com.norvilio.mall.version;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 功能描述:接口版本号,如"1.2.0",可用于类或方法
 */
@Target({ElementType.TYPE, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface ApiVersion {
    String value();
}
