/*
 * Contract for function support. Every default, supportFunction included, throws CommonException
 * keyed driver.no_implement, so an unimplemented driver raises instead of answering false.
 */
package org.torraro.starter.driver.core.session;

import io.pelnetro.core.exception.CommonException;

/**
 * 函数相关操作
 */
public interface FunctionSession {

    default boolean supportFunction() {
        throw new CommonException("driver.no_implement");
    }

    default void createFunction(String schema, String sql) {
        throw new CommonException("driver.no_implement");
    }

    default void dropFunction(String schema, String sql) {
        throw new CommonException("driver.no_implement");
    }

}
