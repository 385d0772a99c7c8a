/*
 * Shared string keys for security-policy data: cache-key prefixes and format templates, plus
 * nested groups of value names for data-source norms, assignment types, desensitize styles and
 * desensitize ways. Interface fields are implicitly public static final. Templates with %d and %s
 * are meant for String.format, e.g. formatting SECURITY_POLICY_DATA_DECRYPT with 7 and "abc" gives
 * "hdsp:xcor:security:policy:decrypt:7:abc"; a non-integral first argument throws
 * IllegalFormatConversionException.
 */
package org.torraro.starter.driver.core.infra.constant;

public interface SecurityPolicy {

    /**
     * 缓存
     */
    String SECURITY_POLICY_ACCESS_RIGHTS = "hdsp:xcor:security:policy:privilege:";

    /**
     * 敏的级和白名单取缓存使用（该缓存查询当前租户维度和平台中敏感数据信息）
     */
    String SECURITY_POLICY_DATA_DESENSITIZATION = "hdsp:xcor:security:policy:desensitization:";

    /**
     * The formatted rule and whitelist keys begin with SECURITY_POLICY_DATA_DESENSITIZATION, so
     * they fall under that prefix.
     */
    String SECURITY_POLICY_DATA_DESENSITIZATION_RULE = "hdsp:xcor:security:policy:desensitization:%d:%s:rule";

    String SECURITY_POLICY_DATA_DESENSITIZATION_WHITELIST = "hdsp:xcor:security:policy:desensitization:%d:%s:whitelist";

    /**
     * Formatted SECURITY_POLICY_DATA_DECRYPT keys begin with this prefix.
     */
    String SECURITY_POLICY_DATA_DECRYPT_PREFIX = "hdsp:xcor:security:policy:decrypt:";

    String SECURITY_POLICY_DATA_DECRYPT = "hdsp:xcor:security:policy:decrypt:%d:%s";


    String SECURITY_POLICY_ROW = "hdsp:xcor:security:policy:row";

    /**
     * 权限策略使用数据源键值
     */
    interface DataSourceNorms {

        String SCHEMA = "schema";
        String TABLE = "table";
        String COLUMN = "column";
        String SQL = "sql";
    }

    /**
     * 授权类型
     */
    interface AssignType {

        /**
         * Only USER and ROLE here; AssignTypeConstant carries the same two strings plus TENANT and
         * CLIENT.
         */
        String USER = "USER";
        String ROLE = "ROLE";
    }

    interface DesensitizeStyle {
        String TOP_N = "TOP_N";
        String LAST_M = "LAST_M";
        String TOP_AND_LAST = "TOP_AND_LAST";
        String TOP_AND_LAST_FIX = "TOP_AND_LAST_FIX";
        String DATE_FORMAT = "DATE_FORMAT";
    }

    interface DesensitizeWay {
        String MASK = "MASK";
        String HASH = "HASH";
        String TRUNCATION = "TRUNCATION";
        String NULL = "NULL";
        String AES = "AES";
        String RSA = "RSA";
        String SHUFFLE = "SHUFFLE";
    }

    String DATASOURCE_INFO = "hpfm:datasource:CUSTOMIZE:";


}
