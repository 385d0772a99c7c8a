/*
 * Registers the developer-routing beans around one DeveloperTranGatewayService, built from
 * DeveloperRouteProperties and RedisHelper, which the Feign translator, the RestTemplate
 * transformer, both gateway filter processors and the header-removal filter each receive through
 * their constructors. The translator, the transformer and an Apache HTTP Feign client are created
 * only when torraro.developer.request-transform-to-gateway is set to true. The header filter is
 * created only when Spring Cloud Gateway's GlobalFilter class is present. Every load-balancer
 * client gets DeveloperLoadBalancerConfiguration as its default configuration.
 */
package org.torraro.starter.developer.route;

import feign.Client;
import feign.httpclient.ApacheHttpClient;

import org.torraro.core.common.EnableComponents;
import org.torraro.core.redis.RedisHelper;
import org.torraro.starter.developer.route.gateway.processor.GatewayHelperFilterProcessor;
import org.torraro.starter.developer.route.gateway.processor.RemoveEncryptHeaderContextFilter;
import org.torraro.starter.developer.route.gateway.processor.ServiceGovernanceFilterProcessor;
import org.torraro.starter.developer.route.service.DeveloperTranGatewayService;
import org.torraro.starter.developer.route.service.DeveloperTranGatewayServiceImpl;
import org.torraro.starter.developer.route.translator.DeveloperRouteFeignTranslator;
import org.torraro.starter.developer.route.translator.RestTemplateTransformer;
import org.springframework.boot.autoconfigure.AutoConfigureBefore;
import org.springframework.boot.autoconfigure.condition.ConditionalOnClass;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.cloud.loadbalancer.annotation.LoadBalancerClients;
import org.springframework.cloud.openfeign.loadbalancer.FeignLoadBalancerAutoConfiguration;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

/**
 * Ordered ahead of Feign's load-balancer auto-configuration, so the beans declared here, the Feign
 * Client included, are registered before that configuration evaluates its own conditions.
 */
@Configuration
@AutoConfigureBefore(FeignLoadBalancerAutoConfiguration.class)
@LoadBalancerClients(defaultConfiguration = DeveloperLoadBalancerConfiguration.class)
@EnableComponents(type = "org.torraro.gateway.filter.RequiredUserDetailsFilter")
@Import(DeveloperRouteAutoConfiguration.GatewayFilterConfiguration.class)
@EnableConfigurationProperties({CoreProperties.class, DeveloperRouteProperties.class})
public class DeveloperRouteAutoConfiguration {

    // ConditionalOnMissingBean backs off when the application already defines a bean of this type,
    // so a custom service replaces this one for every consumer below, since each takes it by type.
    @Bean
    @ConditionalOnMissingBean
    public DeveloperTranGatewayService developerTranGatewayService(DeveloperRouteProperties developerRouteProperties, RedisHelper redisHelper) {
        return new DeveloperTranGatewayServiceImpl(developerRouteProperties, redisHelper);
    }

    // havingValue "true" means the key must be present and equal to true; a missing key or any
    // other value leaves the translator unregistered.
    @Bean
    @ConditionalOnMissingBean
    @ConditionalOnProperty(value = DeveloperRouteProperties.PREFIX + ".request-transform-to-gateway", havingValue = "true")
    public DeveloperRouteFeignTranslator developerRouteFeignTranslator(DeveloperTranGatewayService developerTranGatewayService) {
        return new DeveloperRouteFeignTranslator(developerTranGatewayService);
    }

    @Bean
    @ConditionalOnMissingBean
    @ConditionalOnProperty(value = DeveloperRouteProperties.PREFIX + ".request-transform-to-gateway", havingValue = "true")
    public RestTemplateTransformer restTemplateTransformer(DeveloperTranGatewayService developerTranGatewayService) {
        return new RestTemplateTransformer(developerTranGatewayService);
    }

    @Bean
    @ConditionalOnMissingBean
    public GatewayHelperFilterProcessor gatewayHelperFilterProcessor(DeveloperTranGatewayService developerTranGatewayService) {
        return new GatewayHelperFilterProcessor(developerTranGatewayService);
    }

    // The bean is registered under this method's name although its type is
    // ServiceGovernanceFilterProcessor; the missing-bean check goes by type.
    @Bean
    @ConditionalOnMissingBean
    public ServiceGovernanceFilterProcessor rateLimitGlobalFilterProcessor(DeveloperTranGatewayService developerTranGatewayService) {
        return new ServiceGovernanceFilterProcessor(developerTranGatewayService);
    }

    // Imported by the outer class and evaluated only when GlobalFilter is on the classpath, so
    // applications without Spring Cloud Gateway never create RemoveEncryptHeaderContextFilter.
    @Configuration
    @ConditionalOnClass(name = "org.springframework.cloud.gateway.filter.GlobalFilter")
    public class GatewayFilterConfiguration{
        @Bean
        @ConditionalOnMissingBean
        public RemoveEncryptHeaderContextFilter removeEncryptHeaderContextFilter(DeveloperTranGatewayService developerTranGatewayService){
            return new RemoveEncryptHeaderContextFilter(developerTranGatewayService);
        }
    }


    // Unlike the other beans, this one has no missing-bean condition, so with the property on it
    // is registered even when the application declares its own Feign Client.
    @Bean
    @ConditionalOnProperty(value = DeveloperRouteProperties.PREFIX + ".request-transform-to-gateway", havingValue = "true")
    public Client feignClient() {
        return new ApacheHttpClient();
    }


}
