/*
 * Starts the Spring Boot application; component scanning from this package picks up the
 * configuration, handlers and filters beneath it.
 */
package com.norvilio.mall;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
public class SecurityApplication {

    public static void main(String[] args) {
        SpringApplication.run(SecurityApplication.class, args);
    }
}
