/*
 * Runs after a user login succeeds and turns it into an OAuth2 access token, but only for a caller
 * that also proves the client. The Authorization header is RSA-decrypted with the configured
 * private key, and its Basic credentials are checked against the client store. The token services
 * then issue a token bound to both that client and the already authenticated user. A failed client
 * check goes to the shared failure handler instead of producing a token.
 */
package com.norvilio.mall.authentication;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.norvilio.mall.properties.RsaProperties;
import com.norvilio.mall.utils.Base64Utils;
import com.norvilio.mall.utils.RSAUtils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.core.Authentication;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.security.oauth2.common.OAuth2AccessToken;
import org.springframework.security.oauth2.provider.ClientDetails;
import org.springframework.security.oauth2.provider.ClientDetailsService;
import org.springframework.security.oauth2.provider.OAuth2Authentication;
import org.springframework.security.oauth2.provider.TokenRequest;
import org.springframework.security.oauth2.provider.token.AuthorizationServerTokenServices;
import org.springframework.security.web.authentication.AuthenticationFailureHandler;
import org.springframework.security.web.authentication.AuthenticationSuccessHandler;
import org.springframework.stereotype.Component;

/**
 * 登录成功后校验请求头中的客户端(RSA公钥加密的"Basic base64(clientId:clientSecret)"),并返回OAuth2令牌
 */
@Component("supportAuthenticationSuccessHandler")
public class SupportAuthenticationSuccessHandler implements AuthenticationSuccessHandler {

    private static final String HEADER = "Authorization";
    private static final String PREFIX = "Basic ";

    @Autowired
    private RsaProperties rsaProperties;
    @Autowired
    private PasswordEncoder passwordEncoder;
    @Autowired
    private ClientDetailsService clientDetailsService;
    @Lazy
    @Autowired
    private AuthorizationServerTokenServices authorizationServerTokenServices;
    @Autowired
    private AuthenticationFailureHandler supportAuthenticationFailureHandler;

    private ObjectMapper objectMapper = new ObjectMapper();

    @Override
    public void onAuthenticationSuccess(HttpServletRequest request, HttpServletResponse response, Authentication authentication) throws IOException, ServletException {
        ClientDetails clientDetails;
        try {
            clientDetails = loadClient(request.getHeader(HEADER));
        } catch (Exception e) {
            // Every Exception from loadClient ends here with the same message, so the caller
            // cannot tell which step failed: bad Base64, bad RSA block, missing colon, unknown
            // client or wrong secret.
            supportAuthenticationFailureHandler.onAuthenticationFailure(request, response, new BadCredentialsException("客户端认证失败"));
            return;
        }
        // The request carries no parameters and the grant type "custom"; its scopes are all the
        // scopes registered for the client.
        TokenRequest tokenRequest = new TokenRequest(Collections.emptyMap(), clientDetails.getClientId(), clientDetails.getScope(), "custom");
        OAuth2Authentication oAuth2Authentication = new OAuth2Authentication(tokenRequest.createOAuth2Request(clientDetails), authentication);
        OAuth2AccessToken token = authorizationServerTokenServices.createAccessToken(oAuth2Authentication);
        response.setContentType("application/json;charset=UTF-8");
        objectMapper.writeValue(response.getOutputStream(), token);
    }

    private ClientDetails loadClient(String header) throws Exception {
        // Undoes the layers in order: header Base64, then RSA with the private key, then UTF-8
        // text; removeStart leaves the text unchanged when the "Basic " prefix is absent.
        String basic = new String(RSAUtils.decryptByPrivateKey(Base64Utils.decode(header), rsaProperties.getPrivateKey()), StandardCharsets.UTF_8);
        // Splits at the first colon only, so "shop:a:b" gives id "shop" and secret "a:b"; text
        // with no colon gives one element, and client[1] throws.
        String[] client = new String(Base64Utils.decode(StringUtils.removeStart(basic, PREFIX)), StandardCharsets.UTF_8).split(":", 2);
        ClientDetails clientDetails = clientDetailsService.loadClientByClientId(client[0]);
        // The stored secret is encoded, so the plain secret is checked through the encoder rather
        // than with equals.
        if (!passwordEncoder.matches(client[1], clientDetails.getClientSecret())) {
            throw new BadCredentialsException("客户端密钥不匹配");
        }
        return clientDetails;
    }
}
