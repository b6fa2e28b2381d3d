/*
 * Resolves the logged-in user of a request from a JWT bearer token. getUser requires an
 * Authorization header starting with bearer in any case, verifies and parses the token with the
 * configured signing key, reads the user_name claim and passes it to the subclass's parserUser to
 * build T. A missing header, wrong prefix or unparsable token raises CustomException with the
 * configured invalid-token code.
 */
package com.norvilio.mall.security;

import com.norvilio.mall.exception.CustomException;
import com.norvilio.mall.properties.AppProperties;
import com.norvilio.mall.properties.Oauth2ClientProperties;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.JwtException;
import io.jsonwebtoken.Jwts;

import java.nio.charset.StandardCharsets;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;

/**
 * 获取User对象Handler
 * <p>
 * 把Oauth2.0Token反解析获取登录用户
 * 
 *
 */
public abstract class AbstractUserDetail<T> {
	private static final String HEADER = "Authorization";
	private static final String HEADER_FIX = "bearer ";

	private Oauth2ClientProperties oauth2ClientProperties;
	private AppProperties appProperties;

	public AbstractUserDetail( Oauth2ClientProperties oauth2ClientProperties,
			AppProperties appProperties) {
		super();
		this.oauth2ClientProperties = oauth2ClientProperties;
		this.appProperties = appProperties;
	}

	public T getUser(HttpServletRequest request) {
		String header = request.getHeader(HEADER);
		// 判断Authorization是否以“bearer ”开头
		if (!StringUtils.startsWithIgnoreCase(header, HEADER_FIX)) {
			throw new CustomException(appProperties.getInvalidTokenCode(), "登录已失效");
		}
		// 获取token
		String token = StringUtils.substring(header, HEADER_FIX.length());
		// 解析Jwt Token
		Claims claims = null;
		// Bad signatures, expired or malformed tokens and an empty token are swallowed so the null
		// check below reports them all as the same invalid-token error.
		try {
			claims = Jwts.parser().setSigningKey(oauth2ClientProperties.getJwtSigningKey().getBytes(StandardCharsets.UTF_8))
					.parseClaimsJws(token).getBody();
		} catch (JwtException | IllegalArgumentException e) {
		}
		if (claims == null) {
			throw new CustomException(appProperties.getInvalidTokenCode(), "登录已失效");
		}
		// 获取用户名
		String userName = (String) claims.get("user_name");
		// 子类只需实现获取用户对象即可
		return parserUser(userName);
	}

	/**
	 * The name may be null when the token has no user_name claim.
	 */
	protected abstract T parserUser(String userName);
}
