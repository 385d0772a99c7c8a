package org.torraro.boot.admin.bus.publisher.feign;

import org.torraro.boot.admin.bus.publisher.feign.impl.FeignNoticePublishServiceComponentFallback;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * FeignNoticePublishServiceComponent
 * 通过Feign调用Admin服务实现消息发送
 *
 */
@FeignClient(value = "${torraro.service.admin.name:torraro-admin}",
        fallback = FeignNoticePublishServiceComponentFallback.class,
        path = "/hadm/v1/notice")
public interface FeignNoticePublishServiceComponent {

    /**
     * Sends POST /hadm/v1/notice/publish to the service named by torraro.service.admin.name, default
     * torraro-admin. The notice goes in the body, the other values as query parameters.
     */
    @PostMapping("/publish")
    void publish(@RequestParam("topic") String topic,
                 @RequestParam("originHost") String originHost,
                 @RequestParam("originPort") int originPort,
                 @RequestParam("originServiceName") String originServiceName,
                 @RequestBody String notice);

    default int getOrder() {
        return 10;
    }

    default String publisherName() {
        return "Rest";
    }
}
