/*
 * A static, process-wide registry of publisher statements, one per topic, backed by a
 * ConcurrentHashMap. register logs the bean class, method and parameter types, then stores the
 * statement under its topic. The lookup methods read the same map.
 */
package org.torraro.boot.admin.bus.publisher;

import java.util.Arrays;
import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 通知发布者信息持有
 *
 */
public final class NoticePublisherHolder {
    private NoticePublisherHolder() {
    }

    private static final Logger logger = LoggerFactory.getLogger(NoticePublisherHolder.class);

    private static final Map<String, NoticePublisherStatement> noticePublisherMap = new ConcurrentHashMap<>(16);

    /**
     * Returns the map's live key view, so topics registered later also appear in it.
     */
    public static Set<String> topics() {
        return noticePublisherMap.keySet();
    }

    public static NoticePublisherStatement publisher(String topic) {
        return noticePublisherMap.get(topic);
    }

    public static Collection<NoticePublisherStatement> publisher() {
        return noticePublisherMap.values();
    }

    public static void register(NoticePublisherStatement noticePublisherStatement) {
        logger.info("[Notice] Register the publisher : [topic={}, call={}#{}({})]",
                noticePublisherStatement.getTopic(),
                noticePublisherStatement.getBean().getClass(),
                noticePublisherStatement.getMethod().getName(),
                Arrays.stream(noticePublisherStatement.getMethod().getParameterTypes()).map(Class::getName).collect(Collectors.joining(","))
        );
        // A second statement for a topic that is already registered is rejected. The error message
        // holds both signatures, and the first statement stays. The log line above is written even
        // when this check throws.
        final NoticePublisherStatement duplicate = noticePublisherMap.get(noticePublisherStatement.getTopic());
        if (duplicate != null) {
            throw new IllegalStateException(String.format("[Notice] Duplicate notification topic：%s and %s", duplicate.signature(), noticePublisherStatement.signature()));
        }
        noticePublisherMap.put(noticePublisherStatement.getTopic(), noticePublisherStatement);
    }
}
