package org.torraro.boot.admin.seeddata.service;

/**
 * 主键 ID 处理模式
 *
 */
public interface SnowflakeService {

    boolean isSnowflake();

    long next();
}
