/*
 * Provides a fallback LoginHandler that accepts any non-empty login name and returns an enabled
 * user with one ROLE_USER authority and a fixed, encoded password, leaving the password comparison
 * to Spring Security.
 */
package com.norvilio.mall.defaults;

import com.norvilio.mall.handler.LoginHandler;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.authority.AuthorityUtils;
import org.springframework.security.core.userdetails.User;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.security.crypto.password.PasswordEncoder;

/**
 * 默认登陆
 */
public class DefaultLoginHandler implements LoginHandler {
	private Logger logger = LoggerFactory.getLogger(getClass());
	@Autowired
	private PasswordEncoder passwordEncoder;

	@Override
	public UserDetails loadUserByUsername(String loginName) {
		logger.warn("现在使用默认登录实现类(默认用户：support 密码: 123456)，请实现DefaultLoginService接口");
		// Null or empty names are rejected; any other name, known or not, yields a user.
		if (StringUtils.isEmpty(loginName)) {
			throw new UsernameNotFoundException("用户名不能为空");
		}
		String password = passwordEncoder.encode("123456");
		// The four true flags mark the account enabled, non-expired, unlocked and with valid
		// credentials.
		return new User(loginName, password, true, true, true, true,
				AuthorityUtils.commaSeparatedStringToAuthorityList("ROLE_USER"));
	}

}
