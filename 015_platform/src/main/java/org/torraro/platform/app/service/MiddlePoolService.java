package org.torraro.platform.app.service;

/**
 * 设置中间表名称
 */
public interface MiddlePoolService
{
}
