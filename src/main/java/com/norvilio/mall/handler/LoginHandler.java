/*
 * Contract for resolving a login name to Spring Security user details.
 */
package com.norvilio.mall.handler;

import org.springframework.security.core.userdetails.UserDetails;

/**
 * 登陆服务
 * 
 *
 */
public interface LoginHandler {
	public UserDetails loadUserByUsername(String username);
}
