package org.torraro.boot.scheduler.infra.enums;

/**
 * 任务执行结果
 */
public enum ReturnT {
    /**
     * 成功
     */
    SUCCESS,
    /**
     * 失败
     */
    FAILURE
}
