/*
 * Reads required connection settings from Properties.
 */
package org.torraro.starter.driver.core.infra.util;

import io.pelnetro.core.exception.CommonException;

import java.util.Properties;

import org.apache.commons.lang3.StringUtils;

/**
 * 连接配置读取
 */
public final class Conf {

    private Conf() {
    }

    /**
     * 读取必填配置，缺少时抛出 driver.param_required
     */
    public static String require(Properties properties, String key) {
        String value = properties.getProperty(key);
        // Blank counts as missing, so a whitespace-only value fails like an absent one; the key
        // goes into the exception.
        if (StringUtils.isBlank(value)) {
            throw new CommonException("driver.param_required", key);
        }
        return value;
    }
}
