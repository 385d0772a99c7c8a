/*
 * Precondition checks that throw CommonException with the given message and parameters when a
 * condition fails.
 */
package org.torraro.core.util;

import io.pelnetro.core.exception.CommonException;

/**
 * 断言工具，不满足时抛出 {@link CommonException}，message 为消息编码或提示
 */
public class AssertUtils {

    private AssertUtils() {
    }

    public static void notNull(Object object, String message, Object... params) {
        if (object == null) {
            throw new CommonException(message, params);
        }
    }

    public static void isNull(Object object, String message, Object... params) {
        if (object != null) {
            throw new CommonException(message, params);
        }
    }

    public static void isTrue(boolean expression, String message, Object... params) {
        if (!expression) {
            throw new CommonException(message, params);
        }
    }

    /**
     * A null collection fails the same way as an empty one.
     */
    public static void notEmpty(java.util.Collection<?> collection, String message, Object... params) {
        if (collection == null || collection.isEmpty()) {
            throw new CommonException(message, params);
        }
    }
}
