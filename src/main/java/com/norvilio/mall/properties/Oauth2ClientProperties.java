/*
 * OAuth2 client settings bound from lz.support.oauth2.client: JWT signing key, client credentials
 * and token lifetimes.
 */
package com.norvilio.mall.properties;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;

@Data
@ConfigurationProperties(prefix = "lz.support.oauth2.client")
public class Oauth2ClientProperties {

    private String jwtSigningKey = "JWT_SIGNING_KEY_PLACEHOLDER"; //签名KEY
    private String clientId;
    private String clientSecret;
    /**
     * 60*60*2 = 7200 seconds, two hours.
     */
    private int accessTokenValiditySeconds = 60 * 60 * 2;
    /**
     * 60*60*168 = 604800 seconds, seven days.
     */
    private int refreshTokenValiditySeconds = 60 * 60 * 168;
}
