/*
 * Static value formatters used while building audit remarks, each of which answers only for values
 * it recognises so a caller can chain them. Separate methods cover dates, the enabled flag,
 * display-type masks, value-set meanings and multi-language maps, and truncateTerminator trims
 * trailing punctuation from message text.
 */
package org.torraro.boot.monitor.audit.data.handler.converter;

import io.pelnetro.core.oauth.CustomUserDetails;
import io.pelnetro.core.oauth.DetailsHelper;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAccessor;
import java.util.Date;
import java.util.Map;
import java.util.stream.Collectors;

import org.torraro.boot.monitor.audit.data.dto.DisplayType;
import org.torraro.boot.platform.lov.adapter.LovAdapter;
import org.torraro.boot.platform.lov.annotation.LovValue;
import org.torraro.core.message.MessageAccessor;
import org.springframework.util.StringUtils;

/**
 * 审计备注的值转换工具; 返回 null 表示不处理, 交由后续转换器
 */
public class ConverterUtils {

    private static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";
    private static final String ENABLED_FLAG = "enabledFlag";
    private static final String ENABLED_CODE = "info.audit.enabled_%s";
    private static final String TERMINATORS = "。.;；,，";

    private ConverterUtils() {
    }

    /**
     * 日期值格式化为 yyyy-MM-dd HH:mm:ss(LocalDate 为 yyyy-MM-dd), 其他值返回 null
     */
    public static String convertDate(Object value) {
        if (value instanceof Date) {
            // A new SimpleDateFormat is built on each call, since that class is not thread-safe
            // and this method is static.
            return new SimpleDateFormat(DATE_PATTERN).format((Date) value);
        }
        if (value instanceof LocalDateTime) {
            return DateTimeFormatter.ofPattern(DATE_PATTERN).format((TemporalAccessor) value);
        }
        // LocalDate prints in ISO form yyyy-MM-dd and LocalTime in ISO time form, as given by
        // their toString.
        if (value instanceof LocalDate || value instanceof LocalTime) {
            return value.toString();
        }
        return null;
    }

    /**
     * enabledFlag 字段的 1/0 转为启用/禁用的描述, 其他字段返回 null
     */
    public static String convertEnable(Field columnField, String fieldName, Object value) {
        // Falls back to the raw field name when no entity field was resolved, so the check still
        // works when the entity class is missing.
        String name = columnField != null ? columnField.getName() : fieldName;
        if (value == null || !ENABLED_FLAG.equals(name)) {
            return null;
        }
        // The value becomes part of the message code, e.g. 1 gives info.audit.enabled_1; any other
        // value still builds a code, and the description returned depends on the message source.
        return MessageAccessor.getMessage(String.format(ENABLED_CODE, value)).getDesc();
    }

    /**
     * 按审计配置行的展示类型与掩码格式化: DATE 以日期掩码, NUMBER 以数字掩码, STRING 原样; LOV 及未知类型返回 null
     */
    public static String convertFormat(String displayType, String displayMask, Object value) {
        if (value == null || !StringUtils.hasText(displayType)) {
            return null;
        }
        DisplayType type;
        try {
            // The display type is matched against the enum names after upper-casing, so lower-case
            // config values work; an unknown name returns null instead of throwing.
            type = DisplayType.valueOf(displayType.toUpperCase());
        } catch (IllegalArgumentException e) {
            return null;
        }
        switch (type) {
            case DATE:
                // Without a mask, dates fall back to convertDate, which returns null for non-date
                // values such as a string.
                if (!StringUtils.hasText(displayMask)) {
                    return convertDate(value);
                }
                if (value instanceof Date) {
                    return new SimpleDateFormat(displayMask).format((Date) value);
                }
                // TemporalAccessor covers LocalDate, LocalDateTime and LocalTime, all formatted
                // with the configured mask.
                if (value instanceof TemporalAccessor) {
                    return DateTimeFormatter.ofPattern(displayMask).format((TemporalAccessor) value);
                }
                // Values that are not dates under a DATE type are printed as they are.
                return String.valueOf(value);
            case NUMBER:
                if (!StringUtils.hasText(displayMask)) {
                    return String.valueOf(value);
                }
                // Passing through String to BigDecimal keeps the decimal digits exactly; e.g. mask
                // #,##0.00 with 1234.5 gives 1,234.50 in an English locale. Text that is not
                // numeric makes BigDecimal throw NumberFormatException.
                return new DecimalFormat(displayMask).format(new BigDecimal(String.valueOf(value)));
            case STRING:
                return String.valueOf(value);
            // LOV and any other constant land here, so another converter must handle them.
            default:
                return null;
        }
    }

    /**
     * 字段带 {@link LovValue} 时以值集含义替代值, 其他返回 null
     */
    public static String convertLov(LovAdapter lovAdapter, Field columnField, Object value) {
        // Only fields carrying the value-set annotation are translated; every guard returns null
        // so the caller can fall back.
        if (lovAdapter == null || columnField == null || value == null || !columnField.isAnnotationPresent(LovValue.class)) {
            return null;
        }
        CustomUserDetails userDetails = DetailsHelper.getUserDetails();
        // Tenant 0 is used when no user, or no tenant, is on the current thread.
        Long tenantId = userDetails == null || userDetails.getTenantId() == null ? 0L : userDetails.getTenantId();
        // The value is passed as text, e.g. 1 becomes "1", and looked up under the annotation's
        // lovCode.
        return lovAdapter.queryLovMeaning(columnField.getAnnotation(LovValue.class).lovCode(), tenantId, String.valueOf(value));
    }

    /**
     * 字符串形式; null 为空串。多语言值(语言 -> 值)按语言排序拼为 "lang: value"
     */
    public static String convertString(Object value, boolean isMultiLanguage) {
        if (value == null) {
            return "";
        }
        if (isMultiLanguage && value instanceof Map) {
            // Sorting by key text gives a stable order whatever the map type; e.g. {zh_CN: A,
            // en_US: B} becomes "en_US: B, zh_CN: A".
            return ((Map<?, ?>) value).entrySet().stream()
                    .sorted((a, b) -> String.valueOf(a.getKey()).compareTo(String.valueOf(b.getKey())))
                    .map(e -> e.getKey() + ": " + e.getValue()).collect(Collectors.joining(", "));
        }
        // Non-map values, and maps when isMultiLanguage is false, use String.valueOf.
        return String.valueOf(value);
    }

    /**
     * 去掉末尾的句号、分号、逗号等结束符; 空文本返回 null
     */
    public static String truncateTerminator(String text) {
        if (!StringUtils.hasText(text)) {
            return null;
        }
        String result = text.trim();
        // Repeated terminators are removed too, e.g. "Saved.;" becomes "Saved"; only the ASCII and
        // full-width period, semicolon and comma count.
        while (!result.isEmpty() && TERMINATORS.indexOf(result.charAt(result.length() - 1)) >= 0) {
            result = result.substring(0, result.length() - 1);
        }
        // Text made only of terminators, such as "。", ends up empty and returns null.
        return result.isEmpty() ? null : result;
    }
}
