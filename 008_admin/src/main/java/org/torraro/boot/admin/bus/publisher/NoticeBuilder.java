/*
 * A NoticeBuilder is itself a Notice, built fluently. The constructor sets the topic and copies
 * host, port and service name from the publisher's Registration as the origin. setParameter adds
 * values to the notice, and publish hands the finished notice back to the owning NoticePublisher.
 */
package org.torraro.boot.admin.bus.publisher;

import java.util.HashMap;
import java.util.Map;

import org.torraro.boot.admin.bus.Notice;
import org.torraro.boot.admin.bus.ParameterValueConverter;

/**
 * <p>
 * NoticeBuilder
 */
public class NoticeBuilder extends Notice {
    private final NoticePublisher publisher;

    public NoticeBuilder(NoticePublisher publisher, String topic) {
        this.publisher = publisher;
        super.setTopic(topic)
                .setOriginHost(publisher.getRegistration().getHost())
                .setOriginPort(publisher.getRegistration().getPort())
                .setOriginServiceName(publisher.getRegistration().getServiceName());
    }

    /**
     * 设置一个参数
     *
     * @param name  参数名
     * @param value 参数值
     * @return NoticeBuilder
     */
    public NoticeBuilder setParameter(String name, Object value) {
        // The parameter map is created on the first call, with capacity 16. Each value is stored
        // in the form returned by ParameterValueConverter.write. Setting a name again replaces the
        // earlier value.
        Map<String, Object> parameterMap = this.getParameterMap();
        if (parameterMap == null) {
            parameterMap = new HashMap<>(16);
            this.setParameterMap(parameterMap);
        }
        parameterMap.put(name, ParameterValueConverter.write(value));
        return this;
    }

    public void publish() {
        publisher.publish(this);
    }

    public void publish(String publisherName) {
        publisher.publish(this, publisherName);
    }
}
