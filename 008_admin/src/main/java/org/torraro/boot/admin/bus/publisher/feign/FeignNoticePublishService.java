/*
 * Adapts the Feign client into a NoticePublishService by passing every argument through unchanged.
 * It does not override getOrder or publisherName. It therefore keeps the interface defaults, 0 and
 * null, not the client's 10 and "Rest".
 */
package org.torraro.boot.admin.bus.publisher.feign;

import org.torraro.boot.admin.bus.publisher.NoticePublishService;

/**
 * <p>
 * FeignNoticePublishService
 */
public class FeignNoticePublishService implements NoticePublishService {
    private FeignNoticePublishServiceComponent feignNoticePublishServiceComponent;

    public FeignNoticePublishService(FeignNoticePublishServiceComponent feignNoticePublishServiceComponent) {
        this.feignNoticePublishServiceComponent = feignNoticePublishServiceComponent;
    }

    @Override
    public void publish(String topic, String originHost, int originPort, String originServiceName, String notice) {
        feignNoticePublishServiceComponent.publish(topic, originHost, originPort, originServiceName, notice);
    }

}
