package org.torraro.starter.driver.core.domain.entity;

/**
 * 非 SQL 数据源的请求内容
 */
public class Payload {
}
