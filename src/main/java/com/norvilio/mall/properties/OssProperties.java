/*
 * Binds the lz.support.oss settings, such as endpoint and access-app-key, to this bean; Lombok
 * generates the accessors.
 */
package com.norvilio.mall.properties;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;

@Data
@ConfigurationProperties(prefix = "lz.support.oss")
public class OssProperties {
    private String endpoint;
    private String accessAppKey;
    private String accessAppSecret;
}
