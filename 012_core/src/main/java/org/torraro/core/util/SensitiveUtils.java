package org.torraro.core.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 脱敏工具
 */
public final class SensitiveUtils {

    private SensitiveUtils() {
    }

    /**
     * 按规则脱敏: 每条规则是一个正则, 文本中被规则匹配的部分以掩码字符替换(长度不变),
     * 每段匹配的前 keepPrefix 位与后 keepSuffix 位保留原文。
     * 例: "13812345678" 用规则 "(?&lt;=\d{3})\d{4}" 得 "138****5678"。
     *
     * @param text       原文
     * @param ciphers    脱敏规则(正则)
     * @param mask       掩码字符
     * @param keepPrefix 每段匹配保留的前缀长度
     * @param keepSuffix 每段匹配保留的后缀长度
     * @return 脱敏后的文本; 原文为空或无规则时原样返回
     */
    public static String generateCipherTextByCipher(String text, String[] ciphers, char mask, int keepPrefix, int keepSuffix) {
        if (text == null || text.isEmpty() || ciphers == null) {
            return text;
        }
        char[] chars = text.toCharArray();
        for (String cipher : ciphers) {
            if (cipher == null || cipher.isEmpty()) {
                continue;
            }
            Matcher matcher = Pattern.compile(cipher).matcher(text);
            while (matcher.find()) {
                for (int i = matcher.start() + keepPrefix; i < matcher.end() - keepSuffix; i++) {
                    chars[i] = mask;
                }
            }
        }
        return new String(chars);
    }
}
