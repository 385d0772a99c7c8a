/*
 * Turns a string into its SHA-256 hex digest through Hutool's DigestUtil, with no key involved.
 */
package org.torraro.platform.utils;

import cn.hutool.crypto.digest.DigestUtil;

/**
 * 接口签名摘要工具
 */
public class HmacSHA256Utils {

    private HmacSHA256Utils() {
    }

    /**
     * 字符串（UTF-8）的 SHA-256 摘要，小写十六进制
     */
    public static String toSHA256(String str) {
        return DigestUtil.sha256Hex(str);
    }
}
