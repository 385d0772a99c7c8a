package org.torraro.boot.admin.bus.publisher;

import org.springframework.core.PriorityOrdered;

/**
 * <p>
 * NoticePublishService
 */
public interface NoticePublishService extends PriorityOrdered, Comparable<NoticePublishService> {

    /**
     * 通知发布动作
     *
     * @param topic 目标Topic
     * @param originHost 发出方域名
     * @param port 发出方端口
     * @param notice 消息内容
     * @param component 服务名称
     */
    void publish(String topic, String originHost, int port, String component, String notice);


    /**
     * 发布方式的名称
     *
     * @return 方式名称
     */
    default String publisherName() {
        // A null name matches only a lookup by a null publisher name, because the lookup uses
        // Objects.equals.
        return null;
    }

    /**
     * 默认优先级为 0，数值越小优先级越高
     *
     * @return 优先级
     */
    @Override
    default int getOrder() {
        return 0;
    }

    /**
     * 优先级排序比较器
     *
     * @param o 比较对象
     * @return 比较结果
     */
    @Override
    default int compareTo(NoticePublishService o) {
        // Sorts ascending, so lower order comes first, e.g. order 0 before order 10.
        return Integer.compare(this.getOrder(), o.getOrder());
    }
}
