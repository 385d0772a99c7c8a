package org.torraro.starter.driver.core.infra.constant;

/**
 * SQL参数样式
 *
 */
public enum ParamType {

    /**
     * 使用 :xxx 这种命名参数
     */
    NAMED_PARAM,

    /**
     * 使用mybatis ${xxx} #{xxx}这种形式
     */
    MYBATIS_PARAM;
}
