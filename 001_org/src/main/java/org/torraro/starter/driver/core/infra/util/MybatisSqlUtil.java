/*
 * Prepares raw SQL text for a MyBatis XML mapper. escape turns stray '<' characters into &lt; and
 * leaves recognized MyBatis tags and CDATA sections alone. cdata wraps plain SQL in a CDATA
 * section unless isMybatisSql finds dynamic markers. validateStart drives escape's lookahead by
 * classifying a growing prefix against the token list.
 */
package org.torraro.starter.driver.core.infra.util;

import java.util.Arrays;
import java.util.List;

/**
 * mybatis sql构建工具
 */
public final class MybatisSqlUtil {

    // mybatis 标签的起始 token，匹配到的 < 不做转义
    private static final List<String> tokens = Arrays.asList("<if", "<foreach", "<where>", "<choose>", "<when", "<otherwise", "<bind", "<include", "<trim", "<set", "<![CDATA[", "</");

    /**
     * 处理 SQL XML 标签  </>
     */
    public static String escape(String sql) {
        // Escapes every '<' that does not begin one of the listed MyBatis tokens, and copies
        // everything inside <![CDATA[ ... ]]> unchanged. For example, "a < b <if test" becomes "a
        // &lt; b <if test".
        char[] chars = sql.toCharArray();
        StringBuilder sb = new StringBuilder();
        StringBuilder startKey = new StringBuilder();
        StringBuilder endKey = new StringBuilder();
        boolean isCdata = false;
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            if (isCdata) {
                sb.append(c);
                // Inside CDATA nothing is escaped; the section ends only at a '>' whose two
                // previous characters are "]]".
                if (c == '>') {
                    if (i > 1) {
                        String end = endKey.append(chars[i - 2]).append(chars[i - 1]).append(c).toString();
                        if ("]]>".equals(end)) {
                            isCdata = false;
                        }
                        endKey.setLength(0);
                    }
                }
                continue;
            }
            // Lookahead grows startKey from this '<' while it is still a prefix of some token,
            // without advancing i, so the scanned characters are appended later by the normal
            // path. Example: "<=" gives 0 and is escaped; "<i" at the end of input leaves state 1
            // and is escaped too; "<iffy" stops at the exact token "<if" and keeps its '<'.
            if (c == '<') {
                startKey.append(c);
                int j = i;
                int state;
                while ((state = validateStart(startKey)) == 1) {
                    j++;
                    if (j >= chars.length) {
                        break;
                    }
                    startKey.append(chars[j]);
                }
                if (state == 2) {
                    sb.append(c);
                } else {
                    sb.append("&lt;");
                }
                // startKey stops growing at the first exact match, so it equals the whole opener
                // only for a real CDATA start; the following "![CDATA[" characters are then copied
                // verbatim in CDATA mode.
                if ("<![CDATA[".equals(startKey.toString())) {
                    isCdata = true;
                }
                startKey.setLength(0);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Returns 2 for an exact token, 1 when the text is only a prefix of a token and 0 when it
     * matches none; the first token in list order that matches either way decides.
     */
    private static int validateStart(StringBuilder token) {
        for (String s : tokens) {
            if (s.equals(token.toString())) {
                return 2;
            } else if (s.startsWith(token.toString())) {
                return 1;
            } else {
                continue;
            }
        }
        return 0;
    }

    /**
     * 处理 SQL CDATA 标签 <![CDATA[]]>
     */
    public static String cdata(String sql) {
        // 判断Sql是否为动态Sql
        if (isMybatisSql(sql)) {
            // Dynamic or already wrapped SQL is returned unchanged; otherwise "a < 1" becomes
            // "<![CDATA[a < 1]]>".
            return sql;
        }
        // 处理CDATA
        return String.format("<![CDATA[%s]]>", sql);
    }

    /**
     * Plain substring checks: parameter markers, closing tags of if, foreach, where and choose,
     * opening tags of bind, include, trim and set, or a CDATA opener; "<set" also matches longer
     * words such as "<settings".
     */
    public static boolean isMybatisSql(String sql) {
        return sql.contains("#{")
                || sql.contains("${")
                || sql.contains("</if>")
                || sql.contains("</foreach>")
                || sql.contains("</where>")
                || sql.contains("</choose>")
                || sql.contains("<bind")
                || sql.contains("<include")
                || sql.contains("<trim")
                || sql.contains("<set")
                || sql.contains("<![CDATA[");
    }
}
