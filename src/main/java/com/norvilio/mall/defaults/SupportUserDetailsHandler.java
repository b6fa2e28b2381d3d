/*
 * Exposes the injected LoginHandler as the UserDetailsService bean named
 * supportUserDetailsService, passing each lookup straight through.
 */
package com.norvilio.mall.defaults;

import com.norvilio.mall.handler.LoginHandler;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.stereotype.Component;

@Component("supportUserDetailsService")
public class SupportUserDetailsHandler implements UserDetailsService {

	@Autowired
	private LoginHandler loginHandler;

	@Override
	public UserDetails loadUserByUsername(String loginName) throws UsernameNotFoundException {
		// No checks here; exceptions from the handler, such as UsernameNotFoundException for empty
		// names, propagate unchanged.
		return loginHandler.loadUserByUsername(loginName);
	}
}
