package com.rendato.security.config;

import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

/**
 * Scans all of com.rendato.security, so UrlWebMvcConfig's interceptor gets registered.
 */
@Configuration
@ComponentScan(basePackages = "com.rendato.security")
public class RendatoSecurityConfiguration {
}
