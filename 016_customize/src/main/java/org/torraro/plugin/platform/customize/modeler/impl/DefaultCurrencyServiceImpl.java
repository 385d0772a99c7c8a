/*
 * Reads a model's fields from the published model tables in the application's own database through
 * JdbcTemplate. BeanPropertyRowMapper maps the snake_case column aliases onto the modelCode,
 * fieldCode and fieldName properties of ModelFieldMetaData.
 */
package org.torraro.plugin.platform.customize.modeler.impl;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.torraro.boot.customize.dto.ModelFieldMetaData;
import org.torraro.plugin.platform.customize.modeler.CustomizeCurrencyService;

/**
 * 从本库的已发布模型（hmde_model_object_pub / hmde_model_field_pub）读取模型字段
 */
public class DefaultCurrencyServiceImpl implements CustomizeCurrencyService {

    /**
     * The IN (0, ?) clause returns tenant 0 models along with the caller tenant's, and rows come
     * back in field id order.
     */
    private static final String SQL = "SELECT o.code AS model_code, f.field_name AS field_code, f.display_name AS field_name "
            + "FROM hmde_model_field_pub f JOIN hmde_model_object_pub o ON o.id = f.model_object_id "
            + "WHERE o.code = ? AND o.tenant_id IN (0, ?) ORDER BY f.id";

    @Autowired
    private JdbcTemplate jdbcTemplate;

    @Override
    public List<ModelFieldMetaData> queryModelFields(String modelCode, Long tenantId) {
        // A null tenant is sent as 0, which turns the filter into IN (0, 0) and so matches tenant
        // 0 models only. When nothing matches, the result is an empty list.
        return jdbcTemplate.query(SQL, new BeanPropertyRowMapper<>(ModelFieldMetaData.class), modelCode,
                tenantId == null ? 0L : tenantId);
    }
}
