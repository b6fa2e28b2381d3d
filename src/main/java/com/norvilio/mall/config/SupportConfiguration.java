/*
 * Declares shared infrastructure beans: an Aliyun OSS client, a path matcher, a BCrypt password
 * encoder, SMS code generation and sending, default login, device and WeChat handlers, and a
 * WeChat official-account service. Most defaults register only when no bean of a given name or
 * type exists, so an application can replace them by declaring its own. The OSS client and the
 * Aliyun SMS provider depend instead on a property value. The WeChat service is wired to the
 * config storage bean declared in this class.
 */
package com.norvilio.mall.config;

import com.aliyun.oss.OSS;
import com.aliyun.oss.OSSClientBuilder;
import com.norvilio.mall.defaults.DefaultLoginHandler;
import com.norvilio.mall.handler.LoginHandler;
import com.norvilio.mall.handler.defaults.DefaultDeviceHandlerImpl;
import com.norvilio.mall.handler.defaults.DefaultWxHandlerImpl;
import com.norvilio.mall.properties.AppProperties;
import com.norvilio.mall.properties.MainThreadProperties;
import com.norvilio.mall.properties.Oauth2ClientProperties;
import com.norvilio.mall.properties.OssProperties;
import com.norvilio.mall.properties.OtherThreadProperties;
import com.norvilio.mall.properties.RsaProperties;
import com.norvilio.mall.properties.SmsProperties;
import com.norvilio.mall.properties.WxOauthProperties;
import com.norvilio.mall.validate.common.ValidateCodeGenerator;
import com.norvilio.mall.validate.sms.SmsCodeSender;
import com.norvilio.mall.validate.sms.defaults.DefaultSmsCodeSender;
import com.norvilio.mall.validate.sms.defaults.DefaultSmsMobileGenerator;
import com.norvilio.mall.validate.sms.defaults.DefaultValidateCodeGenerator;
import com.norvilio.mall.validate.third.party.AliyunSmsProvider;

import me.chanjar.weixin.mp.api.WxMpConfigStorage;
import me.chanjar.weixin.mp.api.WxMpInMemoryConfigStorage;
import me.chanjar.weixin.mp.api.WxMpService;
import me.chanjar.weixin.mp.api.impl.WxMpServiceImpl;

import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.security.crypto.password.PasswordEncoder;
import org.springframework.util.AntPathMatcher;

/**
 * Scans all of com.norvilio.mall and binds every properties class listed here.
 */
@Configuration
@ComponentScan(basePackages = {"com.norvilio.mall"})
@EnableConfigurationProperties({AppProperties.class, RsaProperties.class, Oauth2ClientProperties.class, SmsProperties.class,
        MainThreadProperties.class, OtherThreadProperties.class, WxOauthProperties.class,OssProperties.class})
public class SupportConfiguration {

    // Created only when lz.support.oss.enable is "true"; otherwise there is no OSS bean, and any
    // required OSS injection fails at startup.
    @Bean
    @ConditionalOnProperty(prefix = "lz.support.oss", name = "enable", havingValue = "true")
    public OSS myOss(OssProperties ossProperties) {
        // Endpoint, key and secret come straight from OssProperties as bound from configuration.
        return new OSSClientBuilder().build(ossProperties.getEndpoint(), ossProperties.getAccessAppKey(), ossProperties.getAccessAppSecret());
    }

    /**
     * Ant path matcher.
     *
     * @return the ant path matcher
     */
    @Bean
    public AntPathMatcher antPathMatcher() {
        return new AntPathMatcher();
    }

    /**
     * Password encoder password encoder.
     *
     * @return the password encoder
     */
    @Bean
    public PasswordEncoder passwordEncoder() {
        // BCrypt salts each hash, so encoding the same password twice gives different strings;
        // compare with matches rather than by equality.
        return new BCryptPasswordEncoder();
    }

    // Registered under the name "smsCodeSender", and only when lz.support.code.sms.type is
    // "aliyun".
    @Bean(name = "smsCodeSender")
    @ConditionalOnProperty(prefix = "lz.support.code.sms", name = "type", havingValue = "aliyun")
    public AliyunSmsProvider aliyunSmsProvider(SmsProperties smsProperties, RedisTemplate redisTemplate) {
        AliyunSmsProvider aliyunSmsProvider = new AliyunSmsProvider();
        // Both Redis access and SMS settings are handed in by setters, so the provider is usable
        // only after these two calls.
        aliyunSmsProvider.setRedisTemplate(redisTemplate);
        aliyunSmsProvider.setSmsProperties(smsProperties);
        return aliyunSmsProvider;
    }

    /**
     * Default sms mobile generator.
     *
     * @return the sms mobile generator
     */
    @Bean
    @ConditionalOnMissingBean(name = "smsMobileGenerator")
    public DefaultSmsMobileGenerator defaultSmsMobileGenerator() {
        // Skipped when a bean named "smsMobileGenerator" already exists.
        return new DefaultSmsMobileGenerator();
    }

    /**
     * Sms code generator validate code generator.
     *
     * @param smsProperties the sms properties
     * @return the validate code generator
     */
    @Bean
    @ConditionalOnMissingBean(name = "smsCodeGenerator")
    public ValidateCodeGenerator smsCodeGenerator(SmsProperties smsProperties) {
        // Skipped when a bean named "smsCodeGenerator" exists; the default reads its settings from
        // the bound SmsProperties.
        DefaultValidateCodeGenerator defaultCodeGenerator = new DefaultValidateCodeGenerator();
        defaultCodeGenerator.setSmsProperties(smsProperties);
        return defaultCodeGenerator;
    }

    /**
     * Default sms code sender default sms code sender.
     *
     * @param smsProperties the sms properties
     * @return the default sms code sender
     */
    @Bean
    @ConditionalOnMissingBean(SmsCodeSender.class)
    public DefaultSmsCodeSender defaultSmsCodeSender(SmsProperties smsProperties, RedisTemplate redisTemplate) {
        // Backs off whenever any SmsCodeSender bean is present; when used, it gets the same
        // RedisTemplate and SmsProperties as the Aliyun provider.
        DefaultSmsCodeSender defaultSmsCodeSender = new DefaultSmsCodeSender();
        defaultSmsCodeSender.setRedisTemplate(redisTemplate);
        defaultSmsCodeSender.setSmsProperties(smsProperties);
        return defaultSmsCodeSender;
    }

    @Bean
    @ConditionalOnMissingBean(LoginHandler.class)
    public DefaultLoginHandler defaultLoginHandler() {
        // Used only when the application declares no LoginHandler of its own.
        return new DefaultLoginHandler();
    }

    @Bean
    @ConditionalOnMissingBean(name = "deviceHandler")
    public DefaultDeviceHandlerImpl defaultDeviceHandler() {
        // Used only when no bean named "deviceHandler" exists.
        return new DefaultDeviceHandlerImpl();
    }

    @Bean
    @ConditionalOnMissingBean(name = "wxHandler")
    public DefaultWxHandlerImpl defaultWxHandler() {
        // Used only when no bean named "wxHandler" exists.
        return new DefaultWxHandlerImpl();
    }

    @Bean
    public WxMpConfigStorage wxMpConfigStorage(WxOauthProperties wxOauthProperties) {
        // The in-memory storage holds the app id and secret read from WxOauthProperties.
        WxMpInMemoryConfigStorage wxMpConfigStorage = new WxMpInMemoryConfigStorage();
        wxMpConfigStorage.setAppId(wxOauthProperties.getAppId());
        wxMpConfigStorage.setSecret(wxOauthProperties.getAppSecret());
        return wxMpConfigStorage;
    }

    @Bean
    public WxMpService wxMpService(WxOauthProperties wxOauthProperties) {
        WxMpServiceImpl wxMpService = new WxMpServiceImpl();
        // Calling the bean method directly inside a @Configuration class goes through Spring's
        // proxy, so this receives the container's single storage bean rather than a second copy.
        wxMpService.setWxMpConfigStorage(wxMpConfigStorage(wxOauthProperties));
        return wxMpService;
    }

}
