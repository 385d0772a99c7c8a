/*
 * Argument checks that throw IllegalArgumentException with a message built by String.format from
 * the template and arguments, formatted only when the check fails.
 */
package org.torraro.boot.admin.bus.util;

/**
 * 断言，消息按 {@link String#format(String, Object...)} 组装
 */
public final class Assert {

    private Assert() {
    }

    public static void notNull(Object object, String message, Object... args) {
        isTrue(object != null, message, args);
    }

    public static void isTrue(boolean expression, String message, Object... args) {
        if (!expression) {
            throw new IllegalArgumentException(String.format(message, args));
        }
    }
}
