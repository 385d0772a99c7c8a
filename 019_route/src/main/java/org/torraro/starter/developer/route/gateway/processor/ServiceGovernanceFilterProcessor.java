/*
 * Replaces the rateLimitGlobalFilter and circuitBreakerGlobalFilter beans with JDK dynamic proxies
 * so that their filter step is skipped for requests that pass processorJudge. Each bean passes
 * through postProcessBeforeInitialization, and names found in BEAN_NAMES get a proxy. The proxy's
 * handler intercepts filter and asks processorJudge about the exchange. When that returns true, it
 * calls the gateway chain directly instead of the wrapped filter. Calls to any other method, and
 * filter calls that fail the check, go to the original bean.
 */
package org.torraro.starter.developer.route.gateway.processor;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Set;

import org.apache.commons.collections4.SetUtils;
import org.apache.commons.lang3.BooleanUtils;
import org.torraro.starter.developer.route.service.DeveloperTranGatewayService;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.BeanPostProcessor;
import org.springframework.cloud.gateway.filter.GatewayFilterChain;
import org.springframework.web.server.ServerWebExchange;

/**
 * service governance filter processor
 */
public class ServiceGovernanceFilterProcessor implements BeanPostProcessor {

    private static final Set<String> BEAN_NAMES = SetUtils
            .hashSet("rateLimitGlobalFilter", "circuitBreakerGlobalFilter");

    private static final String INTERCEPT_METHOD = "filter";

    private DeveloperTranGatewayService developerTranGatewayService;

    public ServiceGovernanceFilterProcessor(DeveloperTranGatewayService developerTranGatewayService) {
        this.developerTranGatewayService = developerTranGatewayService;
    }

    @Override
    public Object postProcessBeforeInitialization(Object bean, String beanName) throws BeansException {
        if (BEAN_NAMES.contains(beanName)) {
            // Only interfaces declared directly on the bean's class are proxied, so filter is
            // intercepted only when that class itself implements the interface declaring it.
            bean = Proxy.newProxyInstance(Thread.currentThread().getContextClassLoader(),
                    bean.getClass().getInterfaces(), new CustomBeanProxy(bean));
        }
        return bean;
    }

    class CustomBeanProxy implements InvocationHandler {

        private final Object bean;

        public CustomBeanProxy(Object bean) {
            this.bean = bean;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            String name = method.getName();
            if (INTERCEPT_METHOD.equals(name)) {
                ServerWebExchange exchange = (ServerWebExchange) args[0];
                // The casts follow the GlobalFilter filter(exchange, chain) signature, hence
                // GatewayFilterChain here rather than the WebFilterChain used for the helper
                // filter.
                GatewayFilterChain chain = (GatewayFilterChain) args[1];
                boolean flag = developerTranGatewayService.processorJudge(exchange);
                if (BooleanUtils.isTrue(flag)) {
                    return chain.filter(exchange);
                }
            }
            return method.invoke(bean, args);
        }
    }
}
