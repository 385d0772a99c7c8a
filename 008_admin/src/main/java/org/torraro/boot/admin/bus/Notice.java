/*
 * Holds a published notice: its topic, the sender's host, port and service name, and a parameter
 * map whose values are JSON text. Setters return this, so a notice can be built in one chained
 * expression.
 */
package org.torraro.boot.admin.bus;

import java.util.Map;

/**
 * 通知消息
 */
public class Notice {

    private String topic;
    private String originHost;
    /**
     * Primitive int, so an unset port reads as 0 rather than null.
     */
    private int originPort;
    private String originServiceName;
    /**
     * 参数名到 {@link ParameterValueConverter#write(Object)} 写出的值
     */
    private Map<String, Object> parameterMap;

    public String getTopic() {
        return topic;
    }

    public Notice setTopic(String topic) {
        this.topic = topic;
        return this;
    }

    public String getOriginHost() {
        return originHost;
    }

    public Notice setOriginHost(String originHost) {
        this.originHost = originHost;
        return this;
    }

    public int getOriginPort() {
        return originPort;
    }

    public Notice setOriginPort(int originPort) {
        this.originPort = originPort;
        return this;
    }

    public String getOriginServiceName() {
        return originServiceName;
    }

    public Notice setOriginServiceName(String originServiceName) {
        this.originServiceName = originServiceName;
        return this;
    }

    public Map<String, Object> getParameterMap() {
        return parameterMap;
    }

    public Notice setParameterMap(Map<String, Object> parameterMap) {
        this.parameterMap = parameterMap;
        return this;
    }
}
