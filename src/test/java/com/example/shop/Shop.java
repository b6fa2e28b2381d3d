/*
 * Supplies the beans the shop tests run against: two handlers on one path that differ only in
 * their API version, a user detail bean that turns the token's user name into a string, and an
 * endpoint that answers that string. Spring registers these static member classes because the test
 * context is built from Shop.class. The tests tell which handler answered by the version string it
 * returns, and which user logged in by the string /shop/me answers.
 */
package com.example.shop;

import com.norvilio.mall.properties.AppProperties;
import com.norvilio.mall.properties.Oauth2ClientProperties;
import com.norvilio.mall.security.AbstractUserDetail;
import com.norvilio.mall.version.ApiVersion;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Configuration;
import org.springframework.stereotype.Component;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * The shop code that includes the module: a versioned controller pair and a user detail reader.
 */
@Configuration
public class Shop {

    @RestController
    @RequestMapping("/shop/open")
    static class OrdersV1 {
        /**
         * Here the version sits on the method, while in OrdersV12 it sits on the class; the tests
         * expect a request without an x-interface header to reach this handler.
         */
        @ApiVersion("1.0.0")
        @GetMapping("/orders")
        String orders() {
            return "1.0.0";
        }
    }

    @RestController
    @RequestMapping("/shop/open")
    @ApiVersion("1.2.0")
    static class OrdersV12 {
        @GetMapping("/orders")
        String orders() {
            return "1.2.0";
        }
    }

    @Component
    static class ShopUserDetail extends AbstractUserDetail<String> {
        ShopUserDetail(Oauth2ClientProperties oauth2ClientProperties, AppProperties appProperties) {
            super(oauth2ClientProperties, appProperties);
        }

        @Override
        protected String parserUser(String userName) {
            // The prefix shows that the answer came through this method: an RSA login as support
            // answers user:support, and an SMS login answers user: plus the mobile number.
            return "user:" + userName;
        }
    }

    @RestController
    static class Me {
        @Autowired
        private ShopUserDetail shopUserDetail;

        @GetMapping({"/shop/me", "/shop/open/me"})
        String me(HttpServletRequest request) {
            return shopUserDetail.getUser(request);
        }
    }
}
