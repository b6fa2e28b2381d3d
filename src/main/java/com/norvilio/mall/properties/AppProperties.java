/*
 * Spring Boot binds lz.support.app settings into these fields: form-login parameter names and
 * URLs, an allow-list, response codes and request header names. Lombok generates the accessors.
 */
package com.norvilio.mall.properties;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;

@Data
@ConfigurationProperties(prefix = "lz.support.app")
public class AppProperties {

    private String usernameParameter = "username";//该请求要用用户名登录，参数名username
    private String passwordParameter = "password";//该请求要用密码登录，参数名password
    private String loginPage = "/signIn.html"; //要用用户名密码登陆，跳到这个页面
    private String loginProcessingUrl = "/authentication/form";//表单登录处理请求
    /**
     * Has no default, so it stays null unless configured.
     */
    private String allowUrl;//白名单，allowUrl是放行的 url
    private Integer unauthorizedCode = 4001;//未登录码
    private Integer invalidTokenCode = 4002;//无效token码
    /**
     * These key names are plain strings and are not validated here.
     */
    private String interfaceVersionKey = "x-interface";
    private String deviceUuidKey = "x-uuid";
    private String deviceTypeKey = "x-type";
    private String deviceNameKey = "x-name";
    private Integer deviceNotBindingCode = 3001;

}
