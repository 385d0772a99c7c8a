/*
 * Shared constants: tenant 0 as the platform tenant, matching the 0 used by the value-set and
 * profile queries, and the flag values 1 and 0.
 */
package org.torraro.core.base;

/**
 * 平台公共常量
 */
public final class BaseConstants {

    /**
     * 平台默认租户（平台级）
     */
    public static final Long DEFAULT_TENANT_ID = 0L;

    private BaseConstants() {
    }

    /**
     * 是否标记
     */
    public static final class Flag {
        public static final Integer YES = 1;
        public static final Integer NO = 0;

        private Flag() {
        }
    }
}
