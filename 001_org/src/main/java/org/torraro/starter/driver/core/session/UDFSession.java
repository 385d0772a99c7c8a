/*
 * Both methods throw CommonException keyed "driver.no_implement" unless a driver overrides them,
 * so by default even supportUDF throws instead of answering false.
 */
package org.torraro.starter.driver.core.session;

import io.pelnetro.core.exception.CommonException;

/**
 * 驱动组件 - SqlSession集成
 *
 */
public interface UDFSession {
    default boolean supportUDF(String schema) {
        throw new CommonException("driver.no_implement");
    }

    default boolean createUDF(String schema) {
        throw new CommonException("driver.no_implement");
    }
}
