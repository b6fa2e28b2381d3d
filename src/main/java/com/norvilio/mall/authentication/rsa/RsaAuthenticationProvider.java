/*
 * Authenticates an RsaAuthenticationToken whose credential is a Base64 string holding
 * RSA-encrypted password bytes. It loads the user through the UserDetailsService, decodes the
 * credential, runs a sign-and-verify round trip, and decrypts with the configured private key. It
 * then compares the recovered plaintext with the stored password through the PasswordEncoder. Any
 * failure along the way leaves the plaintext empty, so the encoder match decides the outcome and a
 * mismatch raises BadCredentialsException. The user service, encoder and RSA properties must be
 * set through their setters before authenticate is called, since those fields start null.
 */
package com.norvilio.mall.authentication.rsa;

import com.norvilio.mall.properties.RsaProperties;
import com.norvilio.mall.utils.Base64Utils;
import com.norvilio.mall.utils.RSAUtils;

import java.util.Objects;

import org.springframework.context.support.MessageSourceAccessor;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.security.authentication.AuthenticationProvider;
import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.core.SpringSecurityMessageSource;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.crypto.password.PasswordEncoder;

public class RsaAuthenticationProvider implements AuthenticationProvider {

    private UserDetailsService supportUserDetailsService;

    /**
     * Resolves Spring Security's standard message keys, so the bad-credentials text follows the
     * framework's message bundle, with "Bad credentials" as the fallback.
     */
    protected MessageSourceAccessor messages = SpringSecurityMessageSource.getAccessor();

    private PasswordEncoder passwordEncoder;

    private RsaProperties rsaProperties;

    private static final String CHARSET_NAME = "UTF-8";

    private RedisTemplate redisTemplate;

    @Override
    public Authentication authenticate(Authentication authentication) throws AuthenticationException {
        // The cast depends on supports(): the ProviderManager only routes RsaAuthenticationToken
        // types to this provider.
        RsaAuthenticationToken oldToken = (RsaAuthenticationToken) authentication;
        // The user is loaded before any credential work, so lookup failures propagate from the
        // service unchanged.
        UserDetails userDetails = supportUserDetailsService.loadUserByUsername(oldToken.getPrincipal());
        String password = userDetails.getPassword();
        if (authentication.getCredentials() == null) {
            throw new BadCredentialsException(messages.getMessage(
                    "AbstractUserDetailsAuthenticationProvider.badCredentials",
                    "Bad credentials"));
        }
        String presentedPassword = authentication.getCredentials().toString();
        // Stays empty unless every step in the try succeeds; a null stored password skips
        // decryption entirely and also leaves it empty.
        String credentials = "";
        if (Objects.nonNull(password)) {
            try {
                // The presented credential must be Base64; the decoded bytes are the RSA
                // ciphertext used both for the signature round trip and for decryption.
                byte[] decode = Base64Utils.decode(presentedPassword);
                // The signature is made from the decoded bytes with the private key and then
                // checked with the public key; if they do not verify, the exception below is
                // caught like any other and the credentials stay empty.
                String mySign = RSAUtils.sign(decode, rsaProperties.getPrivateKey());
                boolean verify = RSAUtils.verify(decode, rsaProperties.getPublicKey(), mySign);
                if (!verify) {
                    throw new Exception("签名不正确");
                }
                // Decryption uses the same private key, and the plaintext bytes are read as UTF-8
                // to rebuild the raw password for the encoder.
                byte[] bytes = RSAUtils.decryptByPrivateKey(decode, rsaProperties.getPrivateKey());
                credentials = new String(bytes, CHARSET_NAME);
            } catch (Exception e) {
                // on failure the credentials stay empty and the match below fails
            }
        }
        // The decrypted plaintext is the raw side and the stored value the encoded side; with an
        // empty raw string the result depends on the encoder.
        boolean matches = passwordEncoder.matches(credentials, password);
        if (!matches) {
            throw new BadCredentialsException(messages.getMessage(
                    "AbstractUserDetailsAuthenticationProvider.badCredentials",
                    "Bad credentials"));
        }
        // The result keeps the original username and the still-encrypted credential string, plus
        // the loaded user's authorities; the UserDetails itself is not attached.
        return new RsaAuthenticationToken(oldToken.getPrincipal(), oldToken.getCredentials(), userDetails.getAuthorities());
    }

    @Override
    public boolean supports(Class<?> aClass) {
        // Admits RsaAuthenticationToken and its subclasses, which makes the cast in authenticate
        // hold.
        return RsaAuthenticationToken.class.isAssignableFrom(aClass);
    }

    public PasswordEncoder getPasswordEncoder() {
        return passwordEncoder;
    }

    public void setPasswordEncoder(PasswordEncoder passwordEncoder) {
        this.passwordEncoder = passwordEncoder;
    }

    public UserDetailsService getSupportUserDetailsService() {
        return supportUserDetailsService;
    }

    public void setSupportUserDetailsService(UserDetailsService supportUserDetailsService) {
        this.supportUserDetailsService = supportUserDetailsService;
    }

    public RsaProperties getRsaProperties() {
        return rsaProperties;
    }

    public void setRsaProperties(RsaProperties rsaProperties) {
        this.rsaProperties = rsaProperties;
    }

    public RedisTemplate getRedisTemplate() {
        return redisTemplate;
    }

    public void setRedisTemplate(RedisTemplate redisTemplate) {
        this.redisTemplate = redisTemplate;
    }
}
