/*
 * Defines the cache key layout for operational audit settings. Each category key joins
 * hmnt:audit:op and a category name with ':'. Element keys inside a category join the tenant id
 * and identifiers with ':::'. Multi-valued entries are stored as strings joined with ','. The
 * helpers build these keys and convert between such strings and sets.
 */
package org.torraro.boot.monitor.audit.op.constant;

import com.google.common.collect.ImmutableSet;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.springframework.util.StringUtils;

public class AuditConstants {

    /**
     * 缓存相关key定义
     */
    public static class CacheKey {

        // 字符串分隔符
        public static final String KEY_SPLIT = ":";

        public static final String ELEMENT_KEY_SPLIT = ":::";

        public static final String ELEMENT_VALUE_SPLIT = ",";

        // 前缀
        public static final String AUDIT_KEY_PREFIX = "hmnt:audit:op";

        // 操作审计配置
        // 接口
        public static final String AUDIT_API = AUDIT_KEY_PREFIX + KEY_SPLIT + "api";
        // 用户
        public static final String AUDIT_USER = AUDIT_KEY_PREFIX + KEY_SPLIT + "user";
        // 角色
        public static final String AUDIT_ROLE = AUDIT_KEY_PREFIX + KEY_SPLIT + "role";
        // 客户端
        public static final String AUDIT_CLIENT = AUDIT_KEY_PREFIX + KEY_SPLIT + "client";
        // 数据变更审计信息
        public static final String AUDIT_REL = AUDIT_KEY_PREFIX + KEY_SPLIT + "table";
        // 数据脱敏
        public static final String AUDIT_DESENSITIZE = AUDIT_KEY_PREFIX + KEY_SPLIT + "desensitize";

        /**
         * Immutable, so callers of getAuditKeys cannot change it; it holds the six category keys
         * above.
         */
        public static final Set<String> AUDIT_KEYS = ImmutableSet.of(AUDIT_API, AUDIT_USER, AUDIT_ROLE, AUDIT_CLIENT, AUDIT_REL, AUDIT_DESENSITIZE);

        /**
         * The type is lowercased, so "API" gives hmnt:audit:op:api, equal to AUDIT_API; a null
         * type throws NullPointerException.
         */
        public static String getAuditKey(String auditType) {
            return AUDIT_KEY_PREFIX + KEY_SPLIT + auditType.toLowerCase();
        }

        public static Set<String> getAuditKeys() {
            return AUDIT_KEYS;
        }

        public static String getAuditApiKey() {
            return AUDIT_API;
        }

        public static String getAuditUserKey() {
            return AUDIT_USER;
        }

        public static String getAuditRoleKey() {
            return AUDIT_ROLE;
        }

        public static String getAuditClientKey() {
            return AUDIT_CLIENT;
        }

        public static String getAuditRelKey() {
            return AUDIT_REL;
        }

        public static String getAuditDesensitizeKey() {
            return AUDIT_DESENSITIZE;
        }

        /**
         * org_id:::serviceName:::GET|POST|PUT|DELETE:::path
         * <p>
         * 例如：
         * 1:::hmsg-message-service:::get:::/v1/organizations/{organizationId}/message-methods
         *
         * @param tenantId    租户ID
         * @param serviceName 微服务服务名
         * @param method      请求方式，get|post|put|delete
         * @param path        请求路径
         * @return 接口元素key
         */
        public static String getAuditApiElementKey(Long tenantId, String serviceName, String method, String path) {
            // Only the method is lowercased. A null tenantId or serviceName becomes the text
            // "null" through concatenation, while a null method throws NullPointerException.
            return tenantId + ELEMENT_KEY_SPLIT + serviceName + ELEMENT_KEY_SPLIT + method.toLowerCase() + ELEMENT_KEY_SPLIT + path;
        }

        public static String getAuditUserElementKey(Long tenantId, Long userId) {
            return tenantId + ELEMENT_KEY_SPLIT + userId;
        }

        public static String getAuditRoleElementKey(Long tenantId, Long roleId) {
            return tenantId + ELEMENT_KEY_SPLIT + roleId;
        }

        public static String getAuditClientElementKey(Long tenantId, String clientName) {
            return tenantId + ELEMENT_KEY_SPLIT + clientName;
        }

        public static String getAuditRelElementKey(Long tenantId, Long auditOpConfigId) {
            return tenantId + ELEMENT_KEY_SPLIT + auditOpConfigId;
        }

        /**
         * Unlike the other element keys, this one has no tenant prefix; a null id yields "null".
         */
        public static String getAuditDesensitizeElementKey(Long auditOpConfigId) {
            return String.valueOf(auditOpConfigId);
        }

        public static Set<String> stringAsSet(String string) {
            if (string != null && !string.isEmpty()) {
                // Splitting "a,b,a" gives {a, b}. An empty field between commas, as in "a,,b",
                // stays as an empty string, but String.split drops trailing empty fields.
                return new HashSet<>(Arrays.asList(string.split(ELEMENT_VALUE_SPLIT)));
            }
            return new HashSet<>();
        }

        public static String setAsString(Set<String> set) {
            if (set != null && !set.isEmpty()) {
                // The order follows the set's iteration, so a HashSet gives no fixed order. An
                // empty or null set yields the empty string, which stringAsSet maps back to an
                // empty set.
                return StringUtils.collectionToDelimitedString(set,ELEMENT_VALUE_SPLIT);
            }
            return "";
        }
    }
}
