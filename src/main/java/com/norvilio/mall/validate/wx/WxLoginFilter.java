/*
 * Intercepts requests whose URI matches the configured WeChat login processing URL. For each such
 * request it exchanges the code parameter for an OAuth2 access token and user info, registers the
 * user and passes the unionId on as a request attribute. A missing unionId or a WeChat API error
 * becomes a ValidateCodeException, which goes to the AuthenticationFailureHandler instead of
 * continuing down the chain. afterPropertiesSet builds the URL list from WxOauthProperties, so the
 * properties must be set before it runs, and the remaining collaborators must be set before
 * requests arrive.
 */
package com.norvilio.mall.validate.wx;

import com.norvilio.mall.exception.ValidateCodeException;
import com.norvilio.mall.handler.WxHandler;
import com.norvilio.mall.properties.WxOauthProperties;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import me.chanjar.weixin.common.exception.WxErrorException;
import me.chanjar.weixin.mp.api.WxMpService;
import me.chanjar.weixin.mp.bean.result.WxMpOAuth2AccessToken;
import me.chanjar.weixin.mp.bean.result.WxMpUser;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.security.web.authentication.AuthenticationFailureHandler;
import org.springframework.util.AntPathMatcher;
import org.springframework.web.filter.OncePerRequestFilter;

/**
 * 功能描述:微信用户登录过滤器,校验微信code并获取用户身份
 *
 */
public class WxLoginFilter extends OncePerRequestFilter implements InitializingBean
{
    private WxOauthProperties wxOauthProperties;

    private AntPathMatcher pathMatcher;

    private WxMpService wxMpService;

    private WxHandler wxHandler;

    private AuthenticationFailureHandler authenticationFailureHandler;

    /**
     * Ant-style patterns to intercept; afterPropertiesSet adds the login processing URL to it.
     */
    private List<String> urlList = new ArrayList<>();

    @Override
    public void afterPropertiesSet() throws ServletException {

        super.afterPropertiesSet();

        //拦截的URL-可支持表达式
        String loginProcessingUrl = this.wxOauthProperties.getLoginProcessingUrl();
        this.urlList.add(loginProcessingUrl);
    }

    @Override
    protected void doFilterInternal(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse, FilterChain filterChain) throws ServletException, IOException
    {
        //是否过滤
        boolean action = false;
        if(CollectionUtils.isNotEmpty(this.urlList))
        {
            for(String url:this.urlList)
            {
                // getRequestURI includes the context path and excludes the query string, so the
                // configured pattern has to match the full path including any context path.
                if(pathMatcher.match(url,httpServletRequest.getRequestURI()))
                {
                    action = true;
                    break;
                }
            }
        }

        if(action)
        {
            try
            {
                this.validate(httpServletRequest);
            }
            //验证失败
            catch (ValidateCodeException e)
            {
                //使用统一处理器
                this.authenticationFailureHandler.onAuthenticationFailure(httpServletRequest,httpServletResponse,e);
                // Returning here stops the chain, so the login endpoint is never reached after a
                // failed check.
                return;
            }
        }
        // Both non-matching requests and successfully validated ones continue here.
        filterChain.doFilter(httpServletRequest,httpServletResponse);
    }

    /**
     * Throws ValidateCodeException on failure. On success it calls WxHandler.register with the
     * user and leaves the unionId in the unionId request attribute for later handlers.
     */
    private void validate(HttpServletRequest httpServletRequest)
    {
        //获取微信code
        String wxCode = httpServletRequest.getParameter(this.wxOauthProperties.getWxCodeKey());

        WxMpOAuth2AccessToken auth2AccessToken = null;
        try
        {
            auth2AccessToken = this.wxMpService.oauth2getAccessToken(wxCode);
            WxMpUser mpUser = this.wxMpService.oauth2getUserInfo(auth2AccessToken,null);

            // The unionId is the only identity passed on, so a user without one is rejected even
            // when the token exchange worked.
            if(Objects.isNull(mpUser) || StringUtils.isBlank(mpUser.getUnionId()) )
            {
                throw new ValidateCodeException("获取身份失败");
            }

            String unionId = mpUser.getUnionId();
            //用户注册处理器
            wxHandler.register(mpUser);
            //通过request属性传递unionId
            httpServletRequest.setAttribute("unionId",unionId);
        } catch (WxErrorException e)
        {
            // Only WxErrorException is mapped to this message; the ValidateCodeException thrown
            // above is not caught here and keeps its own message.
            throw new ValidateCodeException("获取信息失败");
        }

    }

    public void setWxOauthProperties(WxOauthProperties wxOauthProperties) {
        this.wxOauthProperties = wxOauthProperties;
    }

    public void setWxMpService(WxMpService wxMpService) {
        this.wxMpService = wxMpService;
    }

    public void setWxHandler(WxHandler wxHandler) {
        this.wxHandler = wxHandler;
    }

    /**
     * Needs to be set, because doFilterInternal calls it for every pattern in the URL list.
     */
    public void setPathMatcher(AntPathMatcher pathMatcher) {
        this.pathMatcher = pathMatcher;
    }

    public void setAuthenticationFailureHandler(AuthenticationFailureHandler authenticationFailureHandler) {
        this.authenticationFailureHandler = authenticationFailureHandler;
    }
}
