package org.torraro.boot.admin.bus.publisher;

/**
 * <p>
 * NoticePublishStatus
 */
public enum NoticePublishStatus {
    /**
     * 发送中
     */
    SENDING,
    /**
     * 发送成功
     */
    SUCCESS,
    /**
     * 发送失败
     */
    FAIL
}
