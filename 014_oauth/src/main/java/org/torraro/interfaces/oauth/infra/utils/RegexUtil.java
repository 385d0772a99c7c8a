package org.torraro.interfaces.oauth.infra.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 正则工具类
 */
public class RegexUtil {

    private RegexUtil() {
    }

    /**
     * @param text    文本
     * @param group   分组
     * @param pattern 正则
     * @return 第一个匹配的分组，没有匹配时为null
     */
    public static String getFirstMatcher(String text, int group, Pattern pattern) {
        Matcher matcher = pattern.matcher(text);
        return matcher.find() ? matcher.group(group) : null;
    }
}
