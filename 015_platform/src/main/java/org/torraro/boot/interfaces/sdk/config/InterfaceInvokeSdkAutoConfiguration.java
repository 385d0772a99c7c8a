/*
 * Registers an InterfaceInvokeSdk bean built on the application's LoadBalancerClient, so other
 * beans can inject the SDK without wiring it themselves.
 */
package org.torraro.boot.interfaces.sdk.config;

import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.cloud.client.loadbalancer.LoadBalancerClient;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.torraro.boot.interfaces.sdk.invoke.InterfaceInvokeSdk;

/**
 * 接口平台调用 SDK 自动配置
 */
@Configuration
public class InterfaceInvokeSdkAutoConfiguration {

    @Bean
    @ConditionalOnMissingBean
    public InterfaceInvokeSdk interfaceInvokeSdk(LoadBalancerClient loadBalancerClient) {
        return new InterfaceInvokeSdk(loadBalancerClient);
    }
}
