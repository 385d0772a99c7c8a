/*
 * Sends a notice through one of several NoticePublishService implementations. build returns a
 * NoticeBuilder bound to this publisher, and that builder calls back into the package-private
 * publish methods. Those methods turn the whole notice into JSON and pass it along with its topic
 * and origin fields.
 */
package org.torraro.boot.admin.bus.publisher;

import io.pelnetro.core.exception.CommonException;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.torraro.boot.admin.bus.Notice;
import org.torraro.boot.admin.bus.ParameterValueConverter;
import org.torraro.boot.admin.registration.Registration;
import org.springframework.lang.NonNull;

/**
 * <p>
 * NoticePublisher
 */
@SuppressWarnings("unused")
public class NoticePublisher {

    private final Registration registration;

    private final List<NoticePublishService> noticePublishServiceList;

    public NoticePublisher(Registration registration, @NonNull List<NoticePublishService> noticePublishServiceList) {
        this.registration = registration;
        // The services are kept as a sorted copy, ordered by compareTo, which means ascending
        // getOrder. Orders 10 and 0 become [0, 10], and services with equal orders keep their
        // input order.
        this.noticePublishServiceList = noticePublishServiceList.stream().sorted().collect(Collectors.toList());
    }

    public NoticeBuilder build(String topic) {
        return new NoticeBuilder(this, topic);
    }

    /**
     * Uses the first sorted service whose publisherName equals the argument. A null name matches
     * any service that keeps the default null name. If nothing matches, CommonException is thrown.
     */
    void publish(Notice notice, String publisherName) {
        noticePublishServiceList.stream().filter(noticePublishService -> Objects.equals(publisherName, noticePublishService.publisherName())).findFirst()
                .orElseThrow(() -> new CommonException("hadm.error.notice.publish.publisher_not_found", publisherName))
                .publish(
                        notice.getTopic(),
                        notice.getOriginHost(),
                        notice.getOriginPort(),
                        notice.getOriginServiceName(),
                        ParameterValueConverter.writeToJson(notice)
                );
    }

    /**
     * Uses the service at index 0, the lowest order value. An empty service list throws.
     */
    void publish(Notice notice) {
        noticePublishServiceList.stream().findFirst()
                .orElseThrow(() -> new CommonException("hadm.error.notice.publish.publisher_not_found", "Highest priority"))
                .publish(
                        notice.getTopic(),
                        notice.getOriginHost(),
                        notice.getOriginPort(),
                        notice.getOriginServiceName(),
                        ParameterValueConverter.writeToJson(notice)
                );
    }

    public Registration getRegistration() {
        return registration;
    }
}
