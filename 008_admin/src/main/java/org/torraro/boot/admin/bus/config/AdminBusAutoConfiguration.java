/*
 * Wires the notice bus into the application only when a Registration bean exists and
 * torraro.admin.bus.enable is unset or true. Outgoing notices go through NoticePublisher, which
 * gets the current Registration and every NoticePublishService bean, including the Feign-backed
 * service built on the Feign client this class enables. Incoming notices reach the one
 * NoticeReceiverService either over HTTP through NoticeReceiverController or through
 * NoticeChannelListener, which a Redis listener container feeds from the bus channel.
 * NoticeListenerScanner runs as a bean post-processor, so annotated listener methods are
 * registered as each bean is created.
 */
package org.torraro.boot.admin.bus.config;

import java.util.List;

import org.torraro.boot.admin.bus.listener.NoticeListenerScanner;
import org.torraro.boot.admin.bus.publisher.NoticePublishService;
import org.torraro.boot.admin.bus.publisher.NoticePublisher;
import org.torraro.boot.admin.bus.publisher.feign.FeignNoticePublishService;
import org.torraro.boot.admin.bus.publisher.feign.FeignNoticePublishServiceComponent;
import org.torraro.boot.admin.bus.publisher.feign.impl.FeignNoticePublishServiceComponentFallback;
import org.torraro.boot.admin.bus.receiver.NoticeChannelListener;
import org.torraro.boot.admin.bus.receiver.NoticeReceiverController;
import org.torraro.boot.admin.bus.receiver.service.NoticeReceiverService;
import org.torraro.boot.admin.bus.receiver.service.impl.NoticeReceiverServiceImpl;
import org.torraro.boot.admin.registration.Registration;
import org.torraro.boot.admin.registration.RegistrationAutoConfiguration;
import org.torraro.core.redis.RedisHelper;
import org.torraro.core.redis.RedisHelperAutoConfiguration;
import org.springframework.boot.autoconfigure.AutoConfigureAfter;
import org.springframework.boot.autoconfigure.condition.ConditionalOnBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.cloud.openfeign.EnableFeignClients;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.redis.connection.RedisConnectionFactory;
import org.springframework.data.redis.listener.ChannelTopic;
import org.springframework.data.redis.listener.RedisMessageListenerContainer;
import org.springframework.data.redis.listener.adapter.MessageListenerAdapter;
import org.springframework.scheduling.annotation.EnableAsync;

/**
 * 消息总线：通知发布者与 Feign 发布服务、接收接口与 Redis 频道、{@link org.torraro.boot.admin.bus.listener.annotation.NoticeListener} 扫描
 */
@Configuration
@EnableAsync
@EnableFeignClients(clients = FeignNoticePublishServiceComponent.class)
@EnableConfigurationProperties(AdminBusProperties.class)
@AutoConfigureAfter({RegistrationAutoConfiguration.class, RedisHelperAutoConfiguration.class})
@ConditionalOnBean(Registration.class)
@ConditionalOnProperty(prefix = AdminBusProperties.PREFIX, name = "enable", havingValue = "true", matchIfMissing = true)
public class AdminBusAutoConfiguration {

    // Static, so Spring can create this post-processor without first instantiating the
    // configuration class; that lets it run for beans created afterwards without forcing this
    // configuration to be built early.
    @Bean
    public static NoticeListenerScanner noticeListenerScanner() {
        return new NoticeListenerScanner();
    }

    @Bean
    public FeignNoticePublishServiceComponentFallback feignNoticePublishServiceComponentFallback() {
        return new FeignNoticePublishServiceComponentFallback();
    }

    @Bean
    public FeignNoticePublishService feignNoticePublishService(FeignNoticePublishServiceComponent feignNoticePublishServiceComponent) {
        return new FeignNoticePublishService(feignNoticePublishServiceComponent);
    }

    // Spring injects every NoticePublishService bean in the context here, the Feign-backed one
    // declared above among them.
    @Bean
    public NoticePublisher noticePublisher(Registration registration, List<NoticePublishService> noticePublishServices) {
        return new NoticePublisher(registration, noticePublishServices);
    }

    // One receiver service is shared by the HTTP controller and the Redis channel listener, so
    // both entry points apply the same registration, Redis access and expiry settings.
    @Bean
    public NoticeReceiverService noticeReceiverService(Registration registration, RedisHelper redisHelper,
                                                       AdminBusProperties adminBusProperties) {
        return new NoticeReceiverServiceImpl(registration, redisHelper, adminBusProperties);
    }

    @Bean
    public NoticeReceiverController noticeReceiverController(NoticeReceiverService noticeReceiverService) {
        return new NoticeReceiverController(noticeReceiverService);
    }

    @Bean
    public NoticeChannelListener noticeChannelListener(NoticeReceiverService noticeReceiverService) {
        return new NoticeChannelListener(noticeReceiverService);
    }

    // Subscribes NoticeChannelListener to the single bus channel; the adapter calls its
    // processMessage method reflectively for each message on that channel.
    @Bean
    public RedisMessageListenerContainer noticeMessageListenerContainer(RedisConnectionFactory redisConnectionFactory,
                                                                        NoticeChannelListener noticeChannelListener) {
        RedisMessageListenerContainer container = new RedisMessageListenerContainer();
        container.setConnectionFactory(redisConnectionFactory);
        MessageListenerAdapter adapter = new MessageListenerAdapter(noticeChannelListener, "processMessage");
        // The adapter is created here by hand rather than as a bean, so Spring never initializes
        // it; afterPropertiesSet builds the invoker for processMessage, and without that call the
        // adapter cannot deliver messages.
        adapter.afterPropertiesSet();
        container.addMessageListener(adapter, new ChannelTopic(NoticeChannelListener.BUS_CHANNEL));
        return container;
    }
}
