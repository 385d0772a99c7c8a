/*
 * Wraps the bean named gateWayHelperFilter in a JDK dynamic proxy so that its filter step can be
 * bypassed per request. Spring passes each bean through postProcessBeforeInitialization, and only
 * the bean with the matching name is replaced. The proxy's handler asks
 * DeveloperTranGatewayService.processorJudge whether the exchange carries a valid developer
 * header. If it does, the request goes straight to the next filter in the chain; otherwise, and
 * for every other method, the call is forwarded to the original bean.
 */
package org.torraro.starter.developer.route.gateway.processor;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.apache.commons.lang3.BooleanUtils;
import org.torraro.starter.developer.route.service.DeveloperTranGatewayService;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.BeanPostProcessor;
import org.springframework.web.server.ServerWebExchange;
import org.springframework.web.server.WebFilterChain;

/**
 * Proxies the gateway helper filter so that developer-routed requests skip it.
 */
public class GatewayHelperFilterProcessor implements BeanPostProcessor {

    private static final String BEAN_NAME = "gateWayHelperFilter";

    private static final String INTERCEPT_METHOD = "filter";

    private DeveloperTranGatewayService developerTranGatewayService;


    public GatewayHelperFilterProcessor(DeveloperTranGatewayService developerTranGatewayService) {
        this.developerTranGatewayService = developerTranGatewayService;
    }

    @Override
    public Object postProcessBeforeInitialization(Object bean, String beanName) throws BeansException {
        if (BEAN_NAME.equals(beanName)) {
            // The proxy implements only the interfaces declared directly by the bean's own class,
            // so the replacement is usable only through those interfaces.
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
                // The arguments follow the WebFilter filter(exchange, chain) signature: the
                // exchange comes first and the chain second.
                ServerWebExchange exchange = (ServerWebExchange) args[0];
                WebFilterChain chain = (WebFilterChain) args[1];
                boolean flag = developerTranGatewayService.processorJudge(exchange);
                if (BooleanUtils.isTrue(flag)) {
                   return chain.filter(exchange);
                }
            }
            return method.invoke(bean, args);
        }
    }
}
