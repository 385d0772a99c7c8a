package org.torraro.boot.alert.autoconfigure;

import org.torraro.boot.alert.feign.AlertRemoteService;
import org.springframework.cloud.openfeign.EnableFeignClients;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

/**
 * 告警客户端自动装配：消息处理器、告警服务 Feign 客户端及其降级实现
 */
@Configuration
@ComponentScan(basePackages = "org.torraro.boot.alert")
@EnableFeignClients(clients = AlertRemoteService.class)
public class AlertAutoConfiguration {
}
