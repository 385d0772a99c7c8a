/*
 * Rewrites date and time values in query result rows into strings in place. The first row decides
 * which keys hold dates, and every later row converts only those keys, through formatValue. For
 * MYSQL, DORIS and STARROCKS, timestamps use the yyyy-MM-dd HH:mm:ss pattern; otherwise values use
 * toString.
 */
package org.torraro.starter.driver.core.infra.util;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.apache.commons.lang3.time.FastDateFormat;

public final class SqlResultUtil {

    /**
     * FastDateFormat is thread-safe and here uses the JVM default time zone and locale.
     */
    public static final FastDateFormat DATE_TIME_FORMAT = FastDateFormat
            .getInstance("yyyy-MM-dd HH:mm:ss");

    /**
     * Matched case-sensitively by contains; a null dbType matches none.
     */
    public static final List<String> NO_TIMESTAMP = Arrays.asList("MYSQL", "DORIS", "STARROCKS");

    public static void formatDateOrTime(Iterable<? extends Map<String, Object>> sqlResult, String dbType) {
        Set<String> needChangeKeySet = new HashSet<>();
        boolean first = true;
        for (Map<String, Object> map : sqlResult) {
            if (first) {
                map.forEach((k, v) -> {
                    // v is the original value, so after the first put the Timestamp check below
                    // still sees it and overwrites the toString text, which always carries
                    // fractional seconds such as ".0", with the pattern form.
                    if (v instanceof Time || v instanceof Date || v instanceof Timestamp) {
                        needChangeKeySet.add(k);
                        map.put(k, v.toString());
                    }
                    if (NO_TIMESTAMP.contains(dbType)) {
                        if (v instanceof Timestamp) {
                            needChangeKeySet.add(k);
                            String format = DATE_TIME_FORMAT.format(v);
                            map.put(k, format);
                        }
                    }
                });
                first = false;
            } else {
                // A column that is null or non-temporal in the first row is never converted in
                // later rows; with no such keys, the loop stops after the first row.
                if (needChangeKeySet.isEmpty()) {
                    break;
                }
                // Null values are skipped; any other value under a chosen key becomes its
                // formatted string.
                needChangeKeySet.forEach(key -> Optional.ofNullable(map.get(key)).ifPresent(v -> map.put(key, formatValue(v, dbType))));
            }
        }
    }

    public static void formatDateOrTime(Iterable<? extends Map<String, Object>> sqlResult) {
        formatDateOrTime(sqlResult, null);
    }

    /**
     * 格式化
     *
     * @param value  需要格式化的数据
     * @param dbType 数据库类型
     * @return 格式化后的数据
     */
    public static String formatValue(Object value, String dbType) {
        if (NO_TIMESTAMP.contains(dbType)) {
            if (value instanceof Timestamp) {
                return DATE_TIME_FORMAT.format(value);
            }
        }
        return value.toString();
    }

    private SqlResultUtil() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }

}
