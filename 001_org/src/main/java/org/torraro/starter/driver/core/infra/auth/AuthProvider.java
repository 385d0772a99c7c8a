package org.torraro.starter.driver.core.infra.auth;

import java.util.Properties;

import org.springframework.web.client.RestTemplate;

/**
 * 认证信息提供者
 *
 */
@FunctionalInterface
public interface AuthProvider {

    /**
     * 为 RestTemplate 设置认证信息
     * @param restTemplate 用于发送请求的 template
     * @param properties 连接配置
     */
    void provide(RestTemplate restTemplate, Properties properties);
}
