/*
 * Keeps a process-wide registry from topic to its listener statements, filled by the scanner as
 * beans initialize and read when notices are dispatched. Each registration stores a freshly sorted
 * copy of the topic's list, so the holder never modifies a list after storing it.
 */
package org.torraro.boot.admin.bus.listener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 通知监听者信息持有，每个 Topic 的监听者按 order 升序排列
 */
public final class NoticeListenerHolder {

    private static final Logger logger = LoggerFactory.getLogger(NoticeListenerHolder.class);

    private static final Map<String, List<NoticeListenerStatement>> noticeListenerMap = new ConcurrentHashMap<>(16);

    private NoticeListenerHolder() {
    }

    /**
     * Topic 的监听者，没有时为空列表
     */
    public static List<NoticeListenerStatement> listener(String topic) {
        // An unknown topic yields an immutable empty list, so callers can iterate the result
        // without a null check.
        return noticeListenerMap.getOrDefault(topic, Collections.emptyList());
    }

    public static void register(NoticeListenerStatement noticeListenerStatement) {
        logger.info("[Notice] Register the listener : {}", noticeListenerStatement.signature());
        // ConcurrentHashMap.compute is atomic per key, so concurrent registrations on the same
        // topic cannot lose an entry.
        noticeListenerMap.compute(noticeListenerStatement.getTopic(), (topic, listeners) -> {
            List<NoticeListenerStatement> result = listeners == null ? new ArrayList<>() : new ArrayList<>(listeners);
            result.add(noticeListenerStatement);
            // List.sort is stable, so equal orders keep registration order; for example A (order
            // 1), B (order 0), C (order 0) registered in that order end up as B, C, A.
            result.sort(Comparator.comparingInt(NoticeListenerStatement::getOrder));
            return result;
        });
    }
}
