/*
 * Holds three strings that Spring Boot binds from properties under lz.support.rsa: a public key
 * text, a private key text and the request path for an RSA login. Each field has a default, and a
 * configured value replaces it through its setter. The class only stores the strings and never
 * parses or checks them, so any text is kept as given. Equality, hash and text form cover all
 * three values.
 */
package com.norvilio.mall.properties;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * rsa非对称加密登录配置
 */
@ConfigurationProperties(prefix = "lz.support.rsa")
public class RsaProperties {
    /** rsa公钥 */
    private String publicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCxnhv0xsWaLUc+WZleQFHznWbD\n" +
            "UeWHeRVH9lClgm5SVUjCAGuD1GZHZlrojMrhwG65eeYM1NtmhZ96nwzL2OV5SgxF\n" +
            "gEscHjbExdvVNckw4mYUlyL8QyhnSEQvgHUokcQcBt9oJZMajnmwyDbPTFOUxmTn\n" +
            "ongFksrbTeJf6XUW5QIDAQAB";

    /** rsa私钥 */
    private String privateKey = "YOUR_RSA_PRIVATE_KEY";

    /** rsa登录处理地址 */
    private String rsaLoginProcessingUrl = "/authentication/rsa";


    /**
     * The key text is returned exactly as stored, including the newline characters that join the
     * four pieces of the default.
     */
    public String getPublicKey() {
        return publicKey;
    }

    public String getPrivateKey() {
        return privateKey;
    }

    public String getRsaLoginProcessingUrl() {
        return rsaLoginProcessingUrl;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    public void setPrivateKey(String privateKey) {
        this.privateKey = privateKey;
    }

    /**
     * The path is stored as given; nothing here checks that it begins with a slash.
     */
    public void setRsaLoginProcessingUrl(String rsaLoginProcessingUrl) {
        this.rsaLoginProcessingUrl = rsaLoginProcessingUrl;
    }

    /**
     * Compares the public key, the private key and then the path, returning false at the first
     * difference, where null equals only null.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof RsaProperties)) return false;
        final RsaProperties other = (RsaProperties) o;
        // Calling the other object's canEqual keeps the comparison symmetric when a subclass
        // overrides that method.
        if (!other.canEqual(this)) return false;
        final Object this$publicKey = this.getPublicKey();
        final Object other$publicKey = other.getPublicKey();
        if (this$publicKey == null ? other$publicKey != null : !this$publicKey.equals(other$publicKey)) return false;
        final Object this$privateKey = this.getPrivateKey();
        final Object other$privateKey = other.getPrivateKey();
        if (this$privateKey == null ? other$privateKey != null : !this$privateKey.equals(other$privateKey))
            return false;
        final Object this$rsaLoginProcessingUrl = this.getRsaLoginProcessingUrl();
        final Object other$rsaLoginProcessingUrl = other.getRsaLoginProcessingUrl();
        if (this$rsaLoginProcessingUrl == null ? other$rsaLoginProcessingUrl != null : !this$rsaLoginProcessingUrl.equals(other$rsaLoginProcessingUrl))
            return false;
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof RsaProperties;
    }

    /**
     * Combines the three values in field order with 59 as the multiplier and 43 for null; if all
     * three were null, the result would be ((1 * 59 + 43) * 59 + 43) * 59 + 43 = 357642.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $publicKey = this.getPublicKey();
        result = result * PRIME + ($publicKey == null ? 43 : $publicKey.hashCode());
        final Object $privateKey = this.getPrivateKey();
        result = result * PRIME + ($privateKey == null ? 43 : $privateKey.hashCode());
        final Object $rsaLoginProcessingUrl = this.getRsaLoginProcessingUrl();
        result = result * PRIME + ($rsaLoginProcessingUrl == null ? 43 : $rsaLoginProcessingUrl.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Produces RsaProperties(publicKey=..., privateKey=..., rsaLoginProcessingUrl=...) with
        // each value as stored, and a null shown as the word null.
        return "RsaProperties(publicKey=" + this.getPublicKey() + ", privateKey=" + this.getPrivateKey() + ", rsaLoginProcessingUrl=" + this.getRsaLoginProcessingUrl() + ")";
    }
}
