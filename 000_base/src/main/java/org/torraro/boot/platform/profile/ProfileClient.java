/*
 * Returns the single best-matching profile value, found by one SQL query through JdbcTemplate.
 */
package org.torraro.boot.platform.profile;

import java.util.List;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * 配置维护（Profile）取值：读平台表 hpfm_profile / hpfm_profile_value。
 * 租户自己的配置优先于平台（租户 0）的；同一配置内用户级值优先，其次角色级，最后全局值
 */
public class ProfileClient {

    /**
     * Tenant order comes before level order. If tenant 7 has only a GLOBAL value and the platform
     * has a USER value for the user, tenant 7's GLOBAL value is returned.
     */
    private static final String SQL = "SELECT pv.value FROM hpfm_profile p JOIN hpfm_profile_value pv ON pv.profile_id = p.profile_id"
            + " WHERE p.profile_name = ? AND p.tenant_id IN (0, ?)"
            + " AND (pv.level_code = 'GLOBAL' OR (pv.level_code = 'USER' AND pv.level_value = ?) OR (pv.level_code = 'ROLE' AND pv.level_value = ?))"
            + " ORDER BY p.tenant_id DESC, CASE pv.level_code WHEN 'USER' THEN 0 WHEN 'ROLE' THEN 1 ELSE 2 END LIMIT 1";

    private final JdbcTemplate jdbcTemplate;

    public ProfileClient(JdbcTemplate jdbcTemplate) {
        this.jdbcTemplate = jdbcTemplate;
    }

    /**
     * 按租户、用户、角色取配置值，无值为 null
     */
    public String getProfileValueByOptions(Long tenantId, Long userId, Long roleId, String profileName) {
        // A null user or role id binds SQL NULL, which never equals level_value, so that level is
        // skipped; a null tenant reads only platform rows.
        List<String> values = jdbcTemplate.queryForList(SQL, String.class, profileName, tenantId == null ? 0L : tenantId,
                userId == null ? null : String.valueOf(userId), roleId == null ? null : String.valueOf(roleId));
        return values.isEmpty() ? null : values.get(0);
    }
}
