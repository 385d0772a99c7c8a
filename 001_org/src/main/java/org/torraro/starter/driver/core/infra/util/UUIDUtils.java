/*
 * Short random identifiers.
 */
package org.torraro.starter.driver.core.infra.util;

import java.util.UUID;

/**
 * UUID 工具
 */
public final class UUIDUtils {

    private UUIDUtils() {
    }

    /**
     * 8 位十六进制短 UUID，可用于 SQL 别名
     */
    public static String generateShortUUID() {
        // Keeps the first 8 of the 32 hex digits, which are all random bits in a version 4 UUID.
        return UUID.randomUUID().toString().replace("-", "").substring(0, 8);
    }
}
