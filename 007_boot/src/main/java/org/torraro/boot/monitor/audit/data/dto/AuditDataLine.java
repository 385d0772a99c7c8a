/*
 * Represents one recorded field change of an audit entry, and builds such rows from a change
 * event. Both static builders take the new values, the old entity values and an AuditDataConfig.
 * They turn the config lines into a field-to-masking-rule map and drop fields whose old and new
 * text are equal. They then mask values that have a rule and ask ColumnRemarkConverterHandler for
 * one remark per row. The flat builder uses the current user's language for every row, while the
 * multi-language builder walks field to language to value and emits one row per language. Both
 * write masked values back into the maps they were given, so callers see masked text afterwards.
 */
package org.torraro.boot.monitor.audit.data.dto;

import io.pelnetro.core.oauth.DetailsHelper;
import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

import org.apache.commons.collections4.MapUtils;
import org.torraro.boot.data.change.dto.ChangeData;
import org.torraro.boot.monitor.audit.data.handler.converter.column.ColumnRemarkConverterHandler;
import org.torraro.core.util.SensitiveUtils;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * 审计数据行
 *
 */
public class AuditDataLine {

    /**
     * Each FIELD_ constant holds the exact name of the property it is named after.
     */
    public static final String FIELD_AUDIT_DATA_LINE_ID = "auditDataLineId";

    public static final String FIELD_AUDIT_DATA_ID = "auditDataId";

    public static final String FIELD_AUDIT_DATA_CONFIG_LINE_ID = "auditDataConfigLineId";

    public static final String FIELD_LANG = "lang";

    public static final String FIELD_FIELD_CODE = "fieldCode";

    public static final String FIELD_FIELD_VALUE_OLD = "fieldValueOld";

    public static final String FIELD_FIELD_VALUE_NEW = "fieldValueNew";

    public static final String FIELD_REMARK = "remark";

    public static final String FIELD_TENANT_ID = "tenantId";

    @ApiModelProperty("表ID，主键，供其他表做外键")
    private Long auditDataLineId;

    @ApiModelProperty(value = "数据审计ID", required = true)
    @NotNull
    private Long auditDataId;

    @ApiModelProperty(value = "数据审计配置行ID", required = true)
    @NotNull
    private Long auditDataConfigLineId;

    @ApiModelProperty(value = "语言", required = true)
    @NotBlank
    private String lang;

    @ApiModelProperty(value = "审计字段", required = true)
    @NotBlank
    private String fieldCode;

    @ApiModelProperty(value = "审计字段原值")
    private String fieldValueOld;

    @ApiModelProperty(value = "审计字段现值")
    private String fieldValueNew;


    @ApiModelProperty(value = "备注说明")
    private String remark;

    @NotNull
    @ApiModelProperty("租户ID,hpfm_tenant.tenant_id")
    private Long tenantId;

    @ApiModelProperty(value = "展示类型；DATE-日期/NUMBER-数字/STR-字符串/LOV-LOV")
    private String displayType;

    @ApiModelProperty(value = "格式掩码，日期/数字的格式掩码；LOV的编码")
    private String displayMask;

    // ===========================================
    //          强化静态方法
    // ===========================================

    /**
     * 根据非多语言字段和旧实体对象构建
     *
     * @param changeData
     * @param auditDataConfig
     * @param auditFieldMap
     * @param oldEntityMap
     * @param columnRemarkConverterHandler
     * @return 审计数据行
     *
     */
    public static List<AuditDataLine> buildByUnMultiLangFieldMap(ChangeData changeData,
                                                                 AuditDataConfig auditDataConfig,
                                                                 Map<String, Object> auditFieldMap,
                                                                 Map<String, Object> oldEntityMap,
                                                                 ColumnRemarkConverterHandler columnRemarkConverterHandler) {

        // Returns an empty, mutable list before touching user details or the config when there is
        // nothing to audit.
        List<AuditDataLine> auditDataLines = new ArrayList<>();
        if (MapUtils.isEmpty(auditFieldMap)) {
            return auditDataLines;
        }

        // With no current user details every row gets the literal language "NOT_FOUND";
        // DetailsHelper.getUserDetails is called twice, once for the check and once for the
        // language.
        String lang = DetailsHelper.getUserDetails() == null ? "NOT_FOUND" : DetailsHelper.getUserDetails().getLanguage();
        // 脱敏的字段
        final Map<String, String> fieldDesensitizeMap = auditDataConfig != null
                && !CollectionUtils.isEmpty(auditDataConfig.getAuditDataConfigLineList()) ?
                auditDataConfig.getAuditDataConfigLineList().stream().filter(v -> StringUtils.hasText(v.getFieldName()) && StringUtils.hasText(v.getDesensitizeRule()))
                        .collect(Collectors.toMap(AuditDataConfigLine::getFieldName, AuditDataConfigLine::getDesensitizeRule, (o1, n) -> o1))
                : Collections.emptyMap();

        if (!CollectionUtils.isEmpty(changeData.getChangedAttributeList())) {
            // 变更字段不在审计字段中时，补充为null值
            changeData.getChangedAttributeList().forEach(item -> {
                if (!auditFieldMap.containsKey(item)) {
                    auditFieldMap.put(item, null);
                }
            });
        }

        // Rows follow the iteration order of auditFieldMap, one for each entry whose old and new
        // text differ.
        for (Map.Entry<String, Object> set: auditFieldMap.entrySet()) {
            String fieldName = set.getKey();
            // 新值
            String fieldValueNew = null;
            // 老值
            String fieldValueOld = null;
            // 脱敏规则
            String desensitizeRule = fieldDesensitizeMap.get(fieldName);
            // Values are compared as String.valueOf text, so an Integer 1 and a String "1" count
            // as equal and produce no row.
            if (set.getValue() != null) {
                fieldValueNew = String.valueOf(set.getValue());
            }
            // A null oldEntityMap leaves every old value null, so each non-null new value becomes
            // a row with no old value.
            if (oldEntityMap != null && oldEntityMap.get(set.getKey()) != null) {
                fieldValueOld = String.valueOf(oldEntityMap.get(set.getKey()));
            }
            // 字段没变化的
            if ((fieldValueNew == null && fieldValueOld == null) || Objects.equals(fieldValueNew, fieldValueOld)) {
                continue;
            }
            // The old value is masked only if it has non-blank text other than "null" and the
            // field has a rule; having text implies oldEntityMap is non-null, so the write-back
            // cannot hit a null map. The '*' character and both zeros go to SensitiveUtils
            // unchanged.
            if (StringUtils.hasText(fieldValueOld) && !"null".equals(fieldValueOld) && StringUtils.hasText(desensitizeRule)) {
                fieldValueOld = SensitiveUtils.generateCipherTextByCipher(fieldValueOld, new String[]{desensitizeRule}, '*', 0, 0);
                oldEntityMap.put(set.getKey(), fieldValueOld);
            }
            // Masking happens after the equality check, so masked texts are never compared with
            // each other; the masked new value replaces the entry's value in auditFieldMap.
            if (StringUtils.hasText(fieldValueNew) && !"null".equals(fieldValueNew) && StringUtils.hasText(desensitizeRule)) {
                fieldValueNew = SensitiveUtils.generateCipherTextByCipher(fieldValueNew, new String[]{desensitizeRule}, '*', 0, 0);
                set.setValue(fieldValueNew);
            }
            AuditDataLine auditDataLine = new AuditDataLine(lang, fieldName, fieldValueOld, fieldValueNew);
            // The remark is computed after this field is masked, so the handler sees masked text
            // for this field and for fields handled earlier in the loop, but raw text for later
            // ones; false marks the maps as flat.
            auditDataLine.setRemark(columnRemarkConverterHandler.remark(auditDataConfig, changeData, fieldName, false, auditFieldMap, oldEntityMap));
            // Every row built here gets config line id -1 instead of the id of a matching
            // AuditDataConfigLine.
            auditDataLine.setAuditDataConfigLineId(-1L);
            auditDataLines.add(auditDataLine);
        }

        return auditDataLines;
    }


    /**
     * 根据多语言参数和旧实体对象构建
     *
     * @param changeData
     * @param auditDataConfig
     * @param afterMultiLangMap
     * @param oldEntityMap
     * @param columnRemarkConverterHandler
     * @return 审计数据行
     *
     */
    public static List<AuditDataLine> buildByMultiLangMap(ChangeData changeData,
                                                          AuditDataConfig auditDataConfig,
                                                          Map<String, Object> afterMultiLangMap,
                                                          Map<String, Object> oldEntityMap,
                                                          ColumnRemarkConverterHandler columnRemarkConverterHandler) {
        List<AuditDataLine> auditDataLines = new ArrayList<>();
        // Returns an empty, mutable list when no multi-language values are given.
        if (MapUtils.isEmpty(afterMultiLangMap)) {
            return auditDataLines;
        }

        // 脱敏的字段
        final Map<String, String> fieldDesensitizeMap = auditDataConfig != null
                && !CollectionUtils.isEmpty(auditDataConfig.getAuditDataConfigLineList()) ?
                auditDataConfig.getAuditDataConfigLineList().stream().filter(v -> StringUtils.hasText(v.getFieldName()) && StringUtils.hasText(v.getDesensitizeRule()))
                        .collect(Collectors.toMap(AuditDataConfigLine::getFieldName, AuditDataConfigLine::getDesensitizeRule, (o1, n) -> o1))
                : Collections.emptyMap();

        // Each value of afterMultiLangMap must be a non-null Map of language to value, because the
        // unchecked cast and entrySet call assume it.
        for (Map.Entry<String, Object> multiLangSet : afterMultiLangMap.entrySet()) {
            Map<String, Object> langMap = (Map<String, Object>) multiLangSet.getValue();
            // Only languages present in the new map are walked, so a language that exists only in
            // the old map produces no row. Example: new {"en_US":"Pen","fr_FR":"Stylo"} against
            // old {"en_US":"Pen","fr_FR":"Plume"} gives a single fr_FR row with old "Plume" and
            // new "Stylo".
            for (Map.Entry<String, Object> set: langMap.entrySet()) {
                String fieldName = multiLangSet.getKey();
                String lang = set.getKey();
                // 脱敏规则
                String desensitizeRule = fieldDesensitizeMap.get(fieldName);
                // 新值
                String fieldValueNew = null;
                // 老值
                String fieldValueOld = null;
                if (set.getValue() != null) {
                    fieldValueNew = String.valueOf(set.getValue());
                }
                // The old entry for a multi-language field must have the same language-map shape
                // as the new one.
                if (oldEntityMap != null && oldEntityMap.get(fieldName) != null) {
                    // If the old map lacks this language, the old value stays null.
                    // The masking checks below also skip the text "null".
                    fieldValueOld = Objects.toString(((Map<String, Object>) oldEntityMap.get(fieldName)).get(set.getKey()), null);
                }
                // 字段没变化的
                if ((fieldValueNew == null && fieldValueOld == null) || Objects.equals(fieldValueNew, fieldValueOld)) {
                    continue;
                }
                // The masked old value is written into the nested language map held in
                // oldEntityMap, not into oldEntityMap itself.
                if (StringUtils.hasText(fieldValueOld) && !"null".equals(fieldValueOld) && StringUtils.hasText(desensitizeRule)) {
                    fieldValueOld = SensitiveUtils.generateCipherTextByCipher(fieldValueOld, new String[]{desensitizeRule}, '*', 0, 0);
                    ((Map) oldEntityMap.get(fieldName)).put(set.getKey(), fieldValueOld);
                }
                // The masked new value replaces this language's entry inside the nested map of
                // afterMultiLangMap.
                if (StringUtils.hasText(fieldValueNew) && !"null".equals(fieldValueNew) && StringUtils.hasText(desensitizeRule)) {
                    fieldValueNew = SensitiveUtils.generateCipherTextByCipher(fieldValueNew, new String[]{desensitizeRule}, '*', 0, 0);
                    set.setValue(fieldValueNew);
                }
                AuditDataLine auditDataLine = new AuditDataLine(lang, fieldName, fieldValueOld, fieldValueNew);
                // true tells the handler the maps are nested by language; it receives the whole
                // afterMultiLangMap, with this field already masked for this and earlier
                // languages.
                auditDataLine.setRemark(columnRemarkConverterHandler.remark(auditDataConfig, changeData, fieldName, true, afterMultiLangMap, oldEntityMap));
                // As in the flat builder, rows get config line id -1 rather than a matching config
                // line's id.
                auditDataLine.setAuditDataConfigLineId(-1L);
                auditDataLines.add(auditDataLine);
            }
        }

        return auditDataLines;
    }

    // =============================================
    //          构造函数
    // =============================================
    public AuditDataLine(String langCode, String fieldCode, String fieldValueOld, String fieldValueNew) {
        // Leaves ids, tenant, remark, display type and mask null; the builders then set only the
        // remark and config line id.
        this.lang = langCode;
        this.fieldCode = fieldCode;
        this.fieldValueOld = fieldValueOld;
        this.fieldValueNew = fieldValueNew;
    }

    /**
     * Leaves every field null, to be filled through the setters.
     */
    public AuditDataLine() {
    }

    // =============================================
    //          GETTER & SETTER
    // =============================================

    public Long getAuditDataLineId() {
        return auditDataLineId;
    }

    public void setAuditDataLineId(Long auditDataLineId) {
        this.auditDataLineId = auditDataLineId;
    }

    public Long getAuditDataId() {
        return auditDataId;
    }

    public void setAuditDataId(Long auditDataId) {
        this.auditDataId = auditDataId;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getFieldCode() {
        return fieldCode;
    }

    public void setFieldCode(String fieldCode) {
        this.fieldCode = fieldCode;
    }

    public String getFieldValueOld() {
        return fieldValueOld;
    }

    public void setFieldValueOld(String fieldValueOld) {
        this.fieldValueOld = fieldValueOld;
    }

    public String getFieldValueNew() {
        return fieldValueNew;
    }

    public void setFieldValueNew(String fieldValueNew) {
        this.fieldValueNew = fieldValueNew;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Long getAuditDataConfigLineId() {
        return auditDataConfigLineId;
    }

    public void setAuditDataConfigLineId(Long auditDataConfigLineId) {
        this.auditDataConfigLineId = auditDataConfigLineId;
    }

    public Long getTenantId() {
        return tenantId;
    }

    public void setTenantId(Long tenantId) {
        this.tenantId = tenantId;
    }

    public String getDisplayType() {
        return displayType;
    }

    public void setDisplayType(String displayType) {
        this.displayType = displayType;
    }

    public String getDisplayMask() {
        return displayMask;
    }

    public void setDisplayMask(String displayMask) {
        this.displayMask = displayMask;
    }
}
