/*
 * Turns one publisher interface into a JDK dynamic proxy and records each of its topic methods in
 * NoticePublisherHolder. `getObject` first reads the `@NoticeTopic` metadata of the interface's
 * abstract methods into a method-to-MetaData map. It then builds the proxy around a
 * NoticePublisherInvocationHandler that gets that map and the context's NoticePublisher bean.
 * Finally it registers one statement per mapped method, with the proxy as its bean. `type` and the
 * application context must both be set before `getObject` runs.
 */
package org.torraro.boot.admin.bus.publisher.register;

import feign.Util;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import org.torraro.boot.admin.bus.publisher.NoticePublisher;
import org.torraro.boot.admin.bus.publisher.NoticePublisherHolder;
import org.torraro.boot.admin.bus.publisher.NoticePublisherStatement;
import org.torraro.boot.admin.bus.publisher.annotation.NoticeTopic;
import org.torraro.boot.admin.bus.util.Assert;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.FactoryBean;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

class NoticePublisherFactoryBean implements FactoryBean<Object>, ApplicationContextAware {

    private static final Logger logger = LoggerFactory.getLogger(NoticePublisherFactoryBean.class);
    /**
     * Interface to proxy; the registrar supplies it as a class-name string property, which Spring
     * converts to a Class when it fills this bean.
     */
    private Class<?> type;
    private ApplicationContext applicationContext;


    @Override
    public Object getObject() throws Exception {

        // Parsing comes first, so an interface with an unannotated abstract method fails the
        // assertion before any proxy is created or any statement is registered.
        Map<Method, MetaData> topicDispatch = parseAndValidMetadata(type);
        Object proxy = Proxy.newProxyInstance(type.getClassLoader(),
                new Class<?>[]{type},
                new NoticePublisherInvocationHandler(type, topicDispatch, applicationContext.getBean(NoticePublisher.class)));
        // Every statement shares the one proxy instance, so whatever uses the holder calls the
        // proxied method and goes through the invocation handler.
        topicDispatch.forEach((method, topic) -> NoticePublisherHolder.register(new NoticePublisherStatement()
                .setTopic(topic.getTopic())
                .setTopicName(topic.getTopicName())
                .setDescription(topic.getDescription())
                .setBean(proxy)
                .setMethod(method)
        ));
        return proxy;
    }


    @Override
    public Class<?> getObjectType() {
        return this.type;
    }

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) {
        this.applicationContext = applicationContext;
    }

    private Map<Method, MetaData> parseAndValidMetadata(Class<?> type) {
        // Keys are Method objects of the interface; the handler is built with this map.
        Map<Method, MetaData> topicDispatch = new HashMap<>(12);
        for (Method method : type.getMethods()) {
            // Methods inherited from Object, static methods and default methods are skipped, so
            // only abstract interface methods need `@NoticeTopic` and enter the map.
            if (method.getDeclaringClass() == Object.class ||
                    (method.getModifiers() & Modifier.STATIC) != 0 ||
                    Util.isDefault(method)) {
                continue;
            }
            NoticeTopic noticeTopicAnnotation = method.getAnnotation(NoticeTopic.class);
            Assert.notNull(noticeTopicAnnotation, "[NOTICE] The method %s of %s missing @NoticeTopic annotation (or consider adding a default implementation)", method.getName(), type.getCanonicalName());

            // A non-void method is still accepted; the warning says such calls will return null.
            if (!void.class.equals(method.getReturnType())) {
                logger.warn("[NOTICE] The method {} in the interface {} will always return null", method.getName(), type.getCanonicalName());
            }
            topicDispatch.put(method, new MetaData(
                    noticeTopicAnnotation.topic(),
                    noticeTopicAnnotation.name(),
                    noticeTopicAnnotation.description()));
        }
        return topicDispatch;
    }

    static class MetaData {
        private final String topic;
        private final String topicName;
        private final String description;

        public MetaData(String topic, String topicName, String description) {
            this.topic = topic;
            this.topicName = topicName;
            this.description = description;
        }

        public String getTopic() {
            return topic;
        }

        public String getTopicName() {
            return topicName;
        }

        public String getDescription() {
            return description;
        }
    }

    /**
     * Returns this so calls can be chained; registered definitions set it through the "type"
     * property value.
     */
    public NoticePublisherFactoryBean setType(Class<?> type) {
        this.type = type;
        return this;
    }
}
