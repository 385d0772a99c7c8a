/*
 * A mutable record of one publishing method: the bean, its reflective Method, the topic, and a
 * display name and description. Each setter returns this, so a statement can be filled in one
 * chain before it goes to NoticePublisherHolder.register.
 */
package org.torraro.boot.admin.bus.publisher;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.stream.Collectors;

/**
 * <p>
 * NoticePublisherStatement
 */
public class NoticePublisherStatement {
    private Object bean;
    private Method method;
    private String topic;
    private String topicName;
    private String description;

    public Object getBean() {
        return bean;
    }

    public NoticePublisherStatement setBean(Object bean) {
        this.bean = bean;
        return this;
    }

    public Method getMethod() {
        return method;
    }

    public NoticePublisherStatement setMethod(Method method) {
        this.method = method;
        return this;
    }

    public String getTopic() {
        return topic;
    }

    public NoticePublisherStatement setTopic(String topic) {
        this.topic = topic;
        return this;
    }

    public String getTopicName() {
        return topicName;
    }

    public NoticePublisherStatement setTopicName(String topicName) {
        this.topicName = topicName;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public NoticePublisherStatement setDescription(String description) {
        this.description = description;
        return this;
    }

    /**
     * Needs bean and method to be set. Take topic demo.topic, a bean of class com.example.Sender
     * and method send(String, int): the result is [demo.topic]
     * com.example.Sender#send(java.lang.String,int). NoticePublisherHolder uses this text in its
     * duplicate-topic error.
     */
    public String signature() {
        return String.format("[%s] %s#%s(%s)",
                topic,
                bean.getClass().getName(),
                method.getName(),
                Arrays.stream(method.getParameterTypes()).map(Class::getName).collect(Collectors.joining(",")));
    }
}
