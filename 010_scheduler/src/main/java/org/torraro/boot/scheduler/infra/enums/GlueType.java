package org.torraro.boot.scheduler.infra.enums;

/**
 * 任务类型
 */
public enum GlueType {
    /**
     * 简单任务, 由任务处理器执行
     */
    SIMPLE
}
