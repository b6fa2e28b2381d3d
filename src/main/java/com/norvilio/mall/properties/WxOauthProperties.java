/*
 * Holds four strings that Spring Boot binds from properties under lz.support.code.wx: a code key
 * name, a login request path, an app id and an app secret. The first two default to wxCode and
 * /authentication/wx, while the id and secret start empty until configured. Setters are the
 * binding path and the getters return the current values, with nothing validated here. Equality,
 * hash and text form use all four values.
 */
package com.norvilio.mall.properties;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * 微信登录相关配置
 */
@ConfigurationProperties(prefix = "lz.support.code.wx")
public class WxOauthProperties {

	/** 微信code的key */
	private String wxCodeKey = "wxCode";
	/** 微信登陆处理地址 */
	private String loginProcessingUrl = "/authentication/wx";
	/** 微信appid */
	private String appId = "";
	/** 微信appSecret */
	private String appSecret = "";



	public String getWxCodeKey() {
		return wxCodeKey;
	}

	public String getLoginProcessingUrl() {
		return loginProcessingUrl;
	}

	public String getAppId() {
		return appId;
	}

	public String getAppSecret() {
		return appSecret;
	}

	public void setWxCodeKey(String wxCodeKey) {
		this.wxCodeKey = wxCodeKey;
	}

	public void setLoginProcessingUrl(String loginProcessingUrl) {
		this.loginProcessingUrl = loginProcessingUrl;
	}

	/**
	 * The value is stored as given, so an empty or null id passes through without complaint.
	 */
	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setAppSecret(String appSecret) {
		this.appSecret = appSecret;
	}

	/**
	 * The four values are compared in field order, and an empty string is not equal to null,
	 * because the null branch matches only another null.
	 */
	@Override
	public boolean equals(Object o) {
		if (o == this) return true;
		if (!(o instanceof WxOauthProperties)) return false;
		final WxOauthProperties other = (WxOauthProperties) o;
		// Deferring to the other object's canEqual keeps equals symmetric when a subclass
		// overrides that method.
		if (!other.canEqual(this)) return false;
		final Object this$wxCodeKey = this.getWxCodeKey();
		final Object other$wxCodeKey = other.getWxCodeKey();
		if (this$wxCodeKey == null ? other$wxCodeKey != null : !this$wxCodeKey.equals(other$wxCodeKey)) return false;
		final Object this$loginProcessingUrl = this.getLoginProcessingUrl();
		final Object other$loginProcessingUrl = other.getLoginProcessingUrl();
		if (this$loginProcessingUrl == null ? other$loginProcessingUrl != null : !this$loginProcessingUrl.equals(other$loginProcessingUrl))
			return false;
		final Object this$appId = this.getAppId();
		final Object other$appId = other.getAppId();
		if (this$appId == null ? other$appId != null : !this$appId.equals(other$appId)) return false;
		final Object this$appSecret = this.getAppSecret();
		final Object other$appSecret = other.getAppSecret();
		if (this$appSecret == null ? other$appSecret != null : !this$appSecret.equals(other$appSecret)) return false;
		return true;
	}

	protected boolean canEqual(Object other) {
		return other instanceof WxOauthProperties;
	}

	/**
	 * The hash is built as result * 59 + hash for each field, with 43 for null; an empty appId or
	 * appSecret adds 0, because an empty String hashes to 0, so empty and null values also hash
	 * differently.
	 */
	@Override
	public int hashCode() {
		final int PRIME = 59;
		int result = 1;
		final Object $wxCodeKey = this.getWxCodeKey();
		result = result * PRIME + ($wxCodeKey == null ? 43 : $wxCodeKey.hashCode());
		final Object $loginProcessingUrl = this.getLoginProcessingUrl();
		result = result * PRIME + ($loginProcessingUrl == null ? 43 : $loginProcessingUrl.hashCode());
		final Object $appId = this.getAppId();
		result = result * PRIME + ($appId == null ? 43 : $appId.hashCode());
		final Object $appSecret = this.getAppSecret();
		result = result * PRIME + ($appSecret == null ? 43 : $appSecret.hashCode());
		return result;
	}

	@Override
	public String toString() {
		// Prints all four values as stored, in field order, with a null shown as the word null.
		return "WxOauthProperties(wxCodeKey=" + this.getWxCodeKey() + ", loginProcessingUrl=" + this.getLoginProcessingUrl() + ", appId=" + this.getAppId() + ", appSecret=" + this.getAppSecret() + ")";
	}
}
