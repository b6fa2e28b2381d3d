/*
 * Runs once at startup, at lowest precedence so after other ordered runners, and logs an encrypted
 * client header for OAuth2 login. It builds an HTTP Basic value from the configured client id and
 * secret, encrypts it with the configured RSA public key and Base64-encodes the result. If either
 * value is blank it logs an error and returns without building anything.
 */
package com.norvilio.mall.defaults;

import com.norvilio.mall.properties.Oauth2ClientProperties;
import com.norvilio.mall.properties.RsaProperties;
import com.norvilio.mall.utils.Base64Utils;
import com.norvilio.mall.utils.RSAUtils;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.CommandLineRunner;
import org.springframework.core.Ordered;
import org.springframework.core.annotation.Order;
import org.springframework.stereotype.Component;

/**
 * 自启动时生成Oauth2客户端赋给认证头
 * 
 */
@Component
@Order(Ordered.LOWEST_PRECEDENCE)
public class SupportRunner implements CommandLineRunner {
	private Logger logger = LoggerFactory.getLogger(SupportRunner.class);

	/**
	 * Part of the encrypted text, so the decrypted header starts with the Basic scheme.
	 */
	private static final String PREFIX = "Basic ";

	@Autowired
	private RsaProperties rsaProperties;
	@Autowired
	private Oauth2ClientProperties oauth2ClientProperties;

	@Override
	public void run(String... args) throws Exception {
		// 获取客户端和密钥
		String clientId = oauth2ClientProperties.getClientId();
		String clientSecret = oauth2ClientProperties.getClientSecret();
		// 是否配置
		if (StringUtils.isBlank(clientId) || StringUtils.isBlank(clientSecret)) {
			logger.error("系统现未配置Oauth2.0 , 无法使用登录模块");
			return;
		}
		// 编码
		String basic = PREFIX + Base64Utils.encode((clientId + ":" + clientSecret).getBytes());
		// 用RSA公钥加密
		byte[] bytes = RSAUtils.encryptByPublicKey(basic.getBytes(), rsaProperties.getPublicKey());
		// RSA output is binary, so it is Base64-encoded once more to be printable.
		String header = Base64Utils.encode(bytes);
		logger.info("This System Oauth2.0 Header：{}", header);
	}
}
