/*
 * Carries one registered listener: the bean to invoke, the resolved listener method, an optional
 * failure callback that is null when none is named, the topic and the sort key. The fluent setters
 * return this so the scanner can build a statement in one chain, and signature renders it for
 * logs.
 */
package org.torraro.boot.admin.bus.listener;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.stream.Collectors;

/**
 * 通知监听者声明
 */
public class NoticeListenerStatement {

    /**
     * May be a proxy, which is why method and callbackMethod are resolved against its runtime
     * class.
     */
    private Object bean;
    private Method method;
    private Method callbackMethod;
    private String topic;
    /**
     * Lower values come first within a topic in NoticeListenerHolder; equal values keep
     * registration order.
     */
    private int order;

    public Object getBean() {
        return bean;
    }

    public NoticeListenerStatement setBean(Object bean) {
        this.bean = bean;
        return this;
    }

    public Method getMethod() {
        return method;
    }

    public NoticeListenerStatement setMethod(Method method) {
        this.method = method;
        return this;
    }

    public Method getCallbackMethod() {
        return callbackMethod;
    }

    public NoticeListenerStatement setCallbackMethod(Method callbackMethod) {
        this.callbackMethod = callbackMethod;
        return this;
    }

    public String getTopic() {
        return topic;
    }

    public NoticeListenerStatement setTopic(String topic) {
        this.topic = topic;
        return this;
    }

    public int getOrder() {
        return order;
    }

    public NoticeListenerStatement setOrder(int order) {
        this.order = order;
        return this;
    }

    /**
     * 形如 "[order.created] com.example.OrderListener#onCreated(java.lang.Long)"
     */
    public String signature() {
        // Uses the bean's runtime class, so a proxied bean shows the proxy class name; a method
        // without parameters renders as ().
        return String.format("[%s] %s#%s(%s)",
                topic,
                bean.getClass().getName(),
                method.getName(),
                Arrays.stream(method.getParameterTypes()).map(Class::getName).collect(Collectors.joining(",")));
    }
}
