/*
 * Looks up value-set headers and value meanings through JdbcTemplate. queryLovMeaning first
 * resolves the header for the tenant, then reads the meaning by its lov_id.
 */
package org.torraro.boot.platform.lov.adapter;

import java.util.List;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;

import org.torraro.boot.platform.lov.dto.LovDTO;

/**
 * 值集适配器：读平台值集表 hpfm_lov / hpfm_lov_value，租户自己的值集优先于平台（租户 0）的
 */
public class DefaultLovAdapter implements LovAdapter {

    /**
     * Matches both the tenant's row and the platform row, and descending tenant_id with LIMIT 1
     * keeps the tenant's. For example, tenant 7 with both present gets the tenant 7 header.
     */
    private static final String LOV_SQL = "SELECT lov_id, lov_code, lov_name, tenant_id FROM hpfm_lov"
            + " WHERE lov_code = ? AND tenant_id IN (0, ?) ORDER BY tenant_id DESC LIMIT 1";
    private static final String MEANING_SQL = "SELECT v.meaning FROM hpfm_lov_value v WHERE v.lov_id = ? AND v.value = ?";

    private final JdbcTemplate jdbcTemplate;

    public DefaultLovAdapter(JdbcTemplate jdbcTemplate) {
        this.jdbcTemplate = jdbcTemplate;
    }

    @Override
    public String queryLovMeaning(String lovCode, Long tenantId, String value) {
        LovDTO lov = queryLovInfo(lovCode, tenantId);
        if (lov == null || value == null) {
            return null;
        }
        List<String> meanings = jdbcTemplate.queryForList(MEANING_SQL, String.class, lov.getLovId(), value);
        // A missing value gives null; with several matching rows, the first one returned is used.
        return meanings.isEmpty() ? null : meanings.get(0);
    }

    @Override
    public LovDTO queryLovInfo(String lovCode, Long tenantId) {
        // A null tenant is queried as 0, so only platform value sets are found.
        List<LovDTO> lovs = jdbcTemplate.query(LOV_SQL, new BeanPropertyRowMapper<>(LovDTO.class), lovCode, tenantId == null ? 0L : tenantId);
        return lovs.isEmpty() ? null : lovs.get(0);
    }
}
