/*
 * Groups platform constant values in nested holder classes that cannot be instantiated; Flag.NO is
 * the integer 0.
 */
package org.torraro.boot.platform.event;

/**
 * 平台常量
 */
public final class Constants {

    private Constants() {
    }

    /**
     * 标记值
     */
    public static final class Flag {
        public static final Integer NO = 0;

        private Flag() {
        }
    }
}
