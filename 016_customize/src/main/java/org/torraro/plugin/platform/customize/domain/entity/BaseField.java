/*
 * Shared fields of unit fields and tenant config fields, which are entities of AuditDomain. They
 * describe where a field comes from, such as model, table or field code, how its display name is
 * chosen (fieldNameType), and grid settings. Transient fields hold names and translations that are
 * not mapped to columns; the helper methods answer the field's model origin and its name type.
 */
package org.torraro.plugin.platform.customize.domain.entity;

import io.pelnetro.mybatis.domain.AuditDomain;
import lombok.Getter;
import lombok.Setter;

import java.util.Map;

import javax.persistence.Transient;

import org.apache.commons.lang3.StringUtils;
import org.torraro.plugin.platform.customize.infra.constant.CustomizeConstants;

/**
 * 单元字段与租户配置字段的公共部分：字段来源（模型）与字段名称的取名方式
 */
@Getter
@Setter
public abstract class BaseField extends AuditDomain {

    private Long tenantId;
    private Long modelId;
    private String modelCode;
    private String combineCode;
    private String tableName;
    private Long fieldId;
    private String fieldCode;
    private String fieldAlias;
    private String fieldName;
    /**
     * 字段名称类型：DEFAULT / EXTEND / MODEL / CUSTOMIZE
     */
    private String fieldNameType;
    private String displayField;
    private String valueField;
    private Integer gridSeq;
    private Integer mergeFlag;
    private String whereOption;
    private Integer sortedFlag;
    private Integer fieldEditable;
    private String defaultValue;
    @Transient
    private String extendFieldName;
    @Transient
    private String modelFieldName;
    @Transient
    private String cuszFieldName;
    @Transient
    private Map<String, Map<String, String>> _tls;

    /**
     * 字段来自业务模型（模型编码不为空且不是 -1）
     */
    public boolean isModelField() {
        // A blank code, such as null or "   ", or the NONE_MODEL code makes this false.
        return StringUtils.isNotBlank(modelCode) && !CustomizeConstants.NONE_MODEL.equals(modelCode);
    }

    /**
     * 多语言中 fieldName 在该语言下的名称
     */
    public String getFieldNameFromTls(String lang) {
        // With no translations or no fieldName entry the result is null; a language missing from
        // that entry also yields null.
        if (_tls == null || _tls.get(CustomizeConstants.FIELD_NAME) == null) {
            return null;
        }
        return _tls.get(CustomizeConstants.FIELD_NAME).get(lang);
    }

    public boolean isExtendTypeFieldName() {
        // The constant is on the left, so a null fieldNameType makes this and the three checks
        // below false.
        return CustomizeConstants.FieldNameType.EXTEND.equals(fieldNameType);
    }

    public boolean isModelTypeFieldName() {
        return CustomizeConstants.FieldNameType.MODEL.equals(fieldNameType);
    }

    public boolean isDefaultTypeFieldName() {
        return CustomizeConstants.FieldNameType.DEFAULT.equals(fieldNameType);
    }

    public boolean isCustomizeTypeFieldName() {
        return CustomizeConstants.FieldNameType.CUSTOMIZE.equals(fieldNameType);
    }
}
