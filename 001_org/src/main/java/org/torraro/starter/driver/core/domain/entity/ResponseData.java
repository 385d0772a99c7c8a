package org.torraro.starter.driver.core.domain.entity;

/**
 * 非 SQL 数据源的响应内容
 *
 * @param <T> 数据类型
 */
public class ResponseData<T> {
}
