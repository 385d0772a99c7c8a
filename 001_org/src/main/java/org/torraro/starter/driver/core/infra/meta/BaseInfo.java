package org.torraro.starter.driver.core.infra.meta;

/**
 * 元数据对象基类
 */
public class BaseInfo {
}
