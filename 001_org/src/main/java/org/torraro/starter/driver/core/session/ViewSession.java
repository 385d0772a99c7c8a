package org.torraro.starter.driver.core.session;

import io.pelnetro.core.exception.CommonException;

public interface ViewSession {
    /**
     * 是否具备创建视图的能力
     *
     * @return true/false
     */
    default boolean supportView() {
        throw new CommonException("driver.no_implement");
    }

    /**
     * 创建视图
     *
     * @param schema schema
     * @param viewName 视图名称
     * @param sql 创建视图语句
     */
    default void createView(String schema, String viewName, String sql) {
        throw new CommonException("driver.no_implement");
    }

    /**
     * 删除视图
     * @param schema schema
     * @param viewName 视图名称
     */
    default void removeView(String schema, String viewName) {
        throw new CommonException("driver.no_implement");
    }
}
