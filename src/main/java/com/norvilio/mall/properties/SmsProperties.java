/*
 * Holds SMS verification-code settings that Spring Boot binds from keys under lz.support.code.sms,
 * calling the setters after the field initialisers have set the defaults. The fields are private,
 * so other code reads them only through the getters, and any key left unset keeps its initialiser
 * value; that value is null for urls and the five aliyun fields. equals, hashCode and toString all
 * walk the same eleven fields in declaration order. Every field can change through its setter, so
 * changing one alters the hash of an instance already stored in a hash-based collection.
 */
package com.norvilio.mall.properties;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * 短信验证码相关配置
 */
@ConfigurationProperties(prefix = "lz.support.code.sms")
public class SmsProperties {

	/** 短信验证码长度 */
	private Integer length = 4;
	/** 短信验证码的key */
	private String smsCodeKey = "smsCode";
	/** 发送验证码参数中手机号的名称 */
	private String smsMobileKey = "mobile";
	/** 验证码有效期 */
	private Long active = 300L;
	/** 拦截url */
	private String urls;
	/** 短信登陆处理地址 */
	private String loginProcessingUrl = "/authentication/sms";
	/** 阿里云短信平台ak */
	private String aliyunAccessKeyId;
	/** 阿里云短信平台sk */
	private String aliyunAccessKeySecret;
	/** 阿里云短信平台簽名 */
	private String aliyunSignName;
	/** 阿里云短信平台模板 */
	private String aliyunTemplateCode;
	/** 阿里云短信平台模板变量 */
	private String aliyunTemplateVariableName;


	/**
	 * Binds under lz.support.code.sms. The code length defaults to 4.
	 */
	public Integer getLength() {
		return length;
	}

	public String getSmsCodeKey() {
		return smsCodeKey;
	}

	/**
	 * Names the request parameter carrying the phone number when a code is sent; it defaults to
	 * mobile, just as smsCodeKey defaults to smsCode.
	 */
	public String getSmsMobileKey() {
		return smsMobileKey;
	}

	/**
	 * The validity period defaults to 300. The unit is decided by whatever reads it, not here.
	 */
	public Long getActive() {
		return active;
	}

	/**
	 * urls has no default, so it is null unless configured, and callers must handle null.
	 */
	public String getUrls() {
		return urls;
	}

	public String getLoginProcessingUrl() {
		// Defaults to /authentication/sms and is returned exactly as configured, with no trimming
		// or slash handling here.
		return loginProcessingUrl;
	}

	/**
	 * None of the five aliyun fields has a default; each stays null until its key under
	 * lz.support.code.sms is set.
	 */
	public String getAliyunAccessKeyId() {
		return aliyunAccessKeyId;
	}

	public String getAliyunAccessKeySecret() {
		return aliyunAccessKeySecret;
	}

	public String getAliyunSignName() {
		return aliyunSignName;
	}

	public String getAliyunTemplateCode() {
		return aliyunTemplateCode;
	}

	public String getAliyunTemplateVariableName() {
		return aliyunTemplateVariableName;
	}

	public void setLength(Integer length) {
		// No range check happens here, so null, zero or a negative length is stored as given, and
		// readers must cope with it.
		this.length = length;
	}

	public void setSmsCodeKey(String smsCodeKey) {
		this.smsCodeKey = smsCodeKey;
	}

	public void setSmsMobileKey(String smsMobileKey) {
		this.smsMobileKey = smsMobileKey;
	}

	public void setActive(Long active) {
		// Stored as given; a null replaces the 300 default and is then compared and hashed as null
		// by equals and hashCode.
		this.active = active;
	}

	public void setUrls(String urls) {
		// Kept as a single string; any splitting into several URLs is left to whatever reads it.
		this.urls = urls;
	}

	public void setLoginProcessingUrl(String loginProcessingUrl) {
		this.loginProcessingUrl = loginProcessingUrl;
	}

	public void setAliyunAccessKeyId(String aliyunAccessKeyId) {
		this.aliyunAccessKeyId = aliyunAccessKeyId;
	}

	public void setAliyunAccessKeySecret(String aliyunAccessKeySecret) {
		this.aliyunAccessKeySecret = aliyunAccessKeySecret;
	}

	public void setAliyunSignName(String aliyunSignName) {
		this.aliyunSignName = aliyunSignName;
	}

	public void setAliyunTemplateCode(String aliyunTemplateCode) {
		this.aliyunTemplateCode = aliyunTemplateCode;
	}

	public void setAliyunTemplateVariableName(String aliyunTemplateVariableName) {
		this.aliyunTemplateVariableName = aliyunTemplateVariableName;
	}

	@Override
	public boolean equals(Object o) {
		// The identity short-cut returns true before any getter is called, so an instance always
		// equals itself even if a field is null.
		if (o == this) return true;
		// instanceof is false for null, so equals(null) returns false here without throwing.
		if (!(o instanceof SmsProperties)) return false;
		final SmsProperties other = (SmsProperties) o;
		// Asking the other side's canEqual keeps equals symmetric when a subclass overrides it.
		if (!other.canEqual(this)) return false;
		// Each field pair is compared null-safely: two nulls match, a single null fails, and
		// otherwise the value's own equals decides; the first mismatch returns false, so later
		// fields are not read.
		final Object this$length = this.getLength();
		final Object other$length = other.getLength();
		if (this$length == null ? other$length != null : !this$length.equals(other$length)) return false;
		final Object this$smsCodeKey = this.getSmsCodeKey();
		final Object other$smsCodeKey = other.getSmsCodeKey();
		if (this$smsCodeKey == null ? other$smsCodeKey != null : !this$smsCodeKey.equals(other$smsCodeKey))
			return false;
		final Object this$smsMobileKey = this.getSmsMobileKey();
		final Object other$smsMobileKey = other.getSmsMobileKey();
		if (this$smsMobileKey == null ? other$smsMobileKey != null : !this$smsMobileKey.equals(other$smsMobileKey))
			return false;
		final Object this$active = this.getActive();
		final Object other$active = other.getActive();
		// Long.equals matches only another Long with the same value, so two instances holding 300L
		// compare equal here.
		if (this$active == null ? other$active != null : !this$active.equals(other$active)) return false;
		final Object this$urls = this.getUrls();
		final Object other$urls = other.getUrls();
		// Because urls defaults to null, two freshly bound instances with no urls key match on
		// this field through the both-null branch.
		if (this$urls == null ? other$urls != null : !this$urls.equals(other$urls)) return false;
		final Object this$loginProcessingUrl = this.getLoginProcessingUrl();
		final Object other$loginProcessingUrl = other.getLoginProcessingUrl();
		if (this$loginProcessingUrl == null ? other$loginProcessingUrl != null : !this$loginProcessingUrl.equals(other$loginProcessingUrl))
			return false;
		final Object this$aliyunAccessKeyId = this.getAliyunAccessKeyId();
		final Object other$aliyunAccessKeyId = other.getAliyunAccessKeyId();
		if (this$aliyunAccessKeyId == null ? other$aliyunAccessKeyId != null : !this$aliyunAccessKeyId.equals(other$aliyunAccessKeyId))
			return false;
		final Object this$aliyunAccessKeySecret = this.getAliyunAccessKeySecret();
		final Object other$aliyunAccessKeySecret = other.getAliyunAccessKeySecret();
		if (this$aliyunAccessKeySecret == null ? other$aliyunAccessKeySecret != null : !this$aliyunAccessKeySecret.equals(other$aliyunAccessKeySecret))
			return false;
		final Object this$aliyunSignName = this.getAliyunSignName();
		final Object other$aliyunSignName = other.getAliyunSignName();
		if (this$aliyunSignName == null ? other$aliyunSignName != null : !this$aliyunSignName.equals(other$aliyunSignName))
			return false;
		final Object this$aliyunTemplateCode = this.getAliyunTemplateCode();
		final Object other$aliyunTemplateCode = other.getAliyunTemplateCode();
		if (this$aliyunTemplateCode == null ? other$aliyunTemplateCode != null : !this$aliyunTemplateCode.equals(other$aliyunTemplateCode))
			return false;
		final Object this$aliyunTemplateVariableName = this.getAliyunTemplateVariableName();
		final Object other$aliyunTemplateVariableName = other.getAliyunTemplateVariableName();
		if (this$aliyunTemplateVariableName == null ? other$aliyunTemplateVariableName != null : !this$aliyunTemplateVariableName.equals(other$aliyunTemplateVariableName))
			return false;
		return true;
	}

	/**
	 * Any subclass adding fields should override this along with equals and hashCode.
	 */
	protected boolean canEqual(Object other) {
		return other instanceof SmsProperties;
	}

	@Override
	public int hashCode() {
		// All eleven fields feed in, in the same order as equals, so equal objects hash the same.
		// The running product may overflow int; Java wraps it, which is harmless for a hash. A
		// null field adds 43.
		final int PRIME = 59;
		// Starting at 1, a length of 4 makes the first step 1 * 59 + 4 = 63, since an Integer
		// hashes to its own value; every later field multiplies the running total by 59 before
		// adding its share.
		int result = 1;
		final Object $length = this.getLength();
		result = result * PRIME + ($length == null ? 43 : $length.hashCode());
		final Object $smsCodeKey = this.getSmsCodeKey();
		result = result * PRIME + ($smsCodeKey == null ? 43 : $smsCodeKey.hashCode());
		final Object $smsMobileKey = this.getSmsMobileKey();
		result = result * PRIME + ($smsMobileKey == null ? 43 : $smsMobileKey.hashCode());
		final Object $active = this.getActive();
		// Long.hashCode XORs the high and low 32-bit halves, so the default 300L contributes 300,
		// just as a small Integer would.
		result = result * PRIME + ($active == null ? 43 : $active.hashCode());
		final Object $urls = this.getUrls();
		// With urls left unset, this step adds 43 in place of a string hash.
		result = result * PRIME + ($urls == null ? 43 : $urls.hashCode());
		final Object $loginProcessingUrl = this.getLoginProcessingUrl();
		result = result * PRIME + ($loginProcessingUrl == null ? 43 : $loginProcessingUrl.hashCode());
		final Object $aliyunAccessKeyId = this.getAliyunAccessKeyId();
		result = result * PRIME + ($aliyunAccessKeyId == null ? 43 : $aliyunAccessKeyId.hashCode());
		final Object $aliyunAccessKeySecret = this.getAliyunAccessKeySecret();
		result = result * PRIME + ($aliyunAccessKeySecret == null ? 43 : $aliyunAccessKeySecret.hashCode());
		final Object $aliyunSignName = this.getAliyunSignName();
		result = result * PRIME + ($aliyunSignName == null ? 43 : $aliyunSignName.hashCode());
		final Object $aliyunTemplateCode = this.getAliyunTemplateCode();
		result = result * PRIME + ($aliyunTemplateCode == null ? 43 : $aliyunTemplateCode.hashCode());
		final Object $aliyunTemplateVariableName = this.getAliyunTemplateVariableName();
		result = result * PRIME + ($aliyunTemplateVariableName == null ? 43 : $aliyunTemplateVariableName.hashCode());
		// The result may be negative once the products wrap, which is acceptable for a hash code.
		return result;
	}

	@Override
	public String toString() {
		// Lists all eleven fields in declaration order; null fields print as null.
		return "SmsProperties(length=" + this.getLength() + ", smsCodeKey=" + this.getSmsCodeKey() + ", smsMobileKey=" + this.getSmsMobileKey() + ", active=" + this.getActive() + ", urls=" + this.getUrls() + ", loginProcessingUrl=" + this.getLoginProcessingUrl() + ", aliyunAccessKeyId=" + this.getAliyunAccessKeyId() + ", aliyunAccessKeySecret=" + this.getAliyunAccessKeySecret() + ", aliyunSignName=" + this.getAliyunSignName() + ", aliyunTemplateCode=" + this.getAliyunTemplateCode() + ", aliyunTemplateVariableName=" + this.getAliyunTemplateVariableName() + ")";
	}
}
