/*
 * Carries one linkage-rule line between a FieldConditionLine entity and the export file, naming
 * its source and target unit, model and field by code instead of id. copy4Export and copy4Import
 * copy same-named properties into a new object with Spring's BeanUtils.copyProperties. isLovLine
 * classifies a fixed-value line by its source widget and checks SELECT value sets for the current
 * tenant. validData checks that the codes on an entity line were resolved to ids, throwing
 * CommonException with a message key at the first failure.
 */
package org.torraro.plugin.platform.customize.export.dto;

import com.fasterxml.jackson.annotation.JsonInclude;

import io.pelnetro.core.exception.CommonException;
import io.pelnetro.core.oauth.DetailsHelper;

import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.torraro.boot.platform.lov.adapter.LovAdapter;
import org.torraro.plugin.platform.customize.domain.entity.FieldConditionLine;
import org.torraro.plugin.platform.customize.infra.common.ModelLocalCache;
import org.torraro.plugin.platform.customize.infra.common.UnitLocalCache;
import org.springframework.beans.BeanUtils;

/**
 * <p>Description: 联动规则行导出对象</p>
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CuszTenantFieldConLineExportDTO {
    /**
     * 级次
     */
    private Integer conCode;
    /**
     * 条件来源
     */
    private String sourceType;
    /**
     * 条件表达式
     */
    private String conExpression;

    /**
     * 目标类型
     */
    private String targetType;

    /**
     * 目标值
     */
    private String targetValue;

    /**
     * 目标值含义
     */
    private String targetValueMeaning;

    /**
     * 字段控件
     */
    private String sourceFieldWidget;

    /**
     * 字段LOV或者SELECT
     */
    private String sourceFieldValueCode;

    /**
     * 源字段所属单元
     */
    private String sourceUnitCode;

    /**
     * 源字段所属模型
     */
    private String sourceModelCode;

    /**
     * 源字段
     */
    private String sourceFieldCode;

    /**
     * 目标字段所属模型
     */
    private String targetModelCode;

    /**
     * 目标字段
     */
    private String targetFieldCode;

    /**
     * 目标字段所属单元
     */
    private String targetUnitCode;

    public Integer getConCode() {
        return conCode;
    }

    public void setConCode(Integer conCode) {
        this.conCode = conCode;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public String getConExpression() {
        return conExpression;
    }

    public void setConExpression(String conExpression) {
        this.conExpression = conExpression;
    }

    public String getTargetType() {
        return targetType;
    }

    public void setTargetType(String targetType) {
        this.targetType = targetType;
    }

    public String getTargetValue() {
        return targetValue;
    }

    public void setTargetValue(String targetValue) {
        this.targetValue = targetValue;
    }

    public String getTargetValueMeaning() {
        return targetValueMeaning;
    }

    public void setTargetValueMeaning(String targetValueMeaning) {
        this.targetValueMeaning = targetValueMeaning;
    }

    public String getSourceFieldWidget() {
        return sourceFieldWidget;
    }

    public void setSourceFieldWidget(String sourceFieldWidget) {
        this.sourceFieldWidget = sourceFieldWidget;
    }

    public String getSourceFieldValueCode() {
        return sourceFieldValueCode;
    }

    public void setSourceFieldValueCode(String sourceFieldValueCode) {
        this.sourceFieldValueCode = sourceFieldValueCode;
    }

    public String getSourceUnitCode() {
        return sourceUnitCode;
    }

    public void setSourceUnitCode(String sourceUnitCode) {
        this.sourceUnitCode = sourceUnitCode;
    }

    public String getSourceModelCode() {
        return sourceModelCode;
    }

    public void setSourceModelCode(String sourceModelCode) {
        this.sourceModelCode = sourceModelCode;
    }

    public String getSourceFieldCode() {
        return sourceFieldCode;
    }

    public void setSourceFieldCode(String sourceFieldCode) {
        this.sourceFieldCode = sourceFieldCode;
    }

    public String getTargetModelCode() {
        return targetModelCode;
    }

    public void setTargetModelCode(String targetModelCode) {
        this.targetModelCode = targetModelCode;
    }

    public String getTargetFieldCode() {
        return targetFieldCode;
    }

    public void setTargetFieldCode(String targetFieldCode) {
        this.targetFieldCode = targetFieldCode;
    }

    public String getTargetUnitCode() {
        return targetUnitCode;
    }

    public void setTargetUnitCode(String targetUnitCode) {
        this.targetUnitCode = targetUnitCode;
    }

    /**
     * Uses only the argument; the result is a new DTO, independent of the receiver.
     */
    public CuszTenantFieldConLineExportDTO copy4Export(FieldConditionLine fieldConditionLine) {
        CuszTenantFieldConLineExportDTO fieldConLineExportDTO = new CuszTenantFieldConLineExportDTO();
        BeanUtils.copyProperties(fieldConditionLine, fieldConLineExportDTO);
        return fieldConLineExportDTO;
    }

    /**
     * The DTO carries codes and no id properties, so the returned entity gets codes only. The ids
     * that validData requires must be filled on the entity before validData runs.
     */
    public FieldConditionLine copy4Import() {
        FieldConditionLine fieldConditionLine = new FieldConditionLine();
        BeanUtils.copyProperties(this, fieldConditionLine);
        return fieldConditionLine;
    }

    /**
     * 判断联动规则行是否为固定值的LOV行; SELECT类型时校验其值集是否存在
     */
    public static boolean isLovLine(FieldConditionLine line, LovAdapter lovAdapter) {
        // Only a line with target type fixed (any case), a non-blank target value and a non-blank
        // widget goes further; any other target type returns false at once.
        if (!"fixed".equalsIgnoreCase(line.getTargetType())
                || StringUtils.isBlank(line.getTargetValue()) || StringUtils.isBlank(line.getSourceFieldWidget())) {
            return false;
        }
        // 说明存在LOV类型的数据
        if ("LOV".equalsIgnoreCase(line.getSourceFieldWidget())) {
            // Example: target type FIXED, value "A" and widget "lov" return true here without any
            // adapter call.
            return true;
        }
        // A SELECT line is never reported as LOV. Its value-set code must still be non-blank and
        // known to the adapter for the current user's tenant, or the import stops with an
        // exception.
        if ("SELECT".equalsIgnoreCase(line.getSourceFieldWidget())) {
            if (StringUtils.isBlank(line.getSourceFieldValueCode())) {
                // The blank case is checked first, so it gets its own message key and the adapter
                // is not called with an empty code.
                throw new CommonException("hpfm.cusz.import.line.source_code.null");
            } else if (Objects.isNull(lovAdapter.queryLovInfo(line.getSourceFieldValueCode(), DetailsHelper.getUserDetails().getTenantId()))) {
                throw new CommonException("hpfm.cusz.import.line.source_code.not.exist");
            }
            // Reaching here means the value set exists; the line still returns false, so callers
            // treat it as a non-LOV line.
            return false;
        }
        // Any other widget returns false without further checks.
        return false;
    }

    public static void fillConditionLine(FieldConditionLine line, ModelLocalCache modelLocalCache, UnitLocalCache unitLocalCache, Long conHeaderId) {

    }

    /**
     * 校验联动规则行关联的单元、模型和字段是否存在
     */
    public static void validData(FieldConditionLine line) {
        // 校验当前的源模型, 源字段
        if (StringUtils.isBlank(line.getSourceModelCode()) || StringUtils.isBlank(line.getSourceUnitCode()) || StringUtils.isBlank(line.getSourceFieldCode())) {
            // All three source codes are required; the target codes below are optional.
            throw new CommonException("hpfm.cusz.import.condition.line.source_model_code.or.source_field_code.null");
        }
        // A code of "-1" skips its id check; any other non-blank code needs its resolved id.
        // Source unit "U1" with a null source unit id throws, while "-1" with a null id passes.
        if (!"-1".equalsIgnoreCase(line.getSourceUnitCode()) && StringUtils.isNotBlank(line.getSourceUnitCode())
                && Objects.isNull(line.getSourceUnitId())) {
            throw new CommonException("hpfm.cusz.import.condition.line.relate.source_unit.null");
        }
        if (!"-1".equalsIgnoreCase(line.getSourceModelCode()) && StringUtils.isNotBlank(line.getSourceModelCode())
                && Objects.isNull(line.getSourceModelId())) {
            throw new CommonException("hpfm.cusz.import.condition.line.relate.source_model.not.exist");
        }
        if (!"-1".equalsIgnoreCase(line.getSourceFieldCode()) && StringUtils.isNotBlank(line.getSourceFieldCode())
                && Objects.isNull(line.getSourceFieldId())) {
            throw new CommonException("hpfm.cusz.import.condition.line.relate.source_model_field.not.exist");
        }
        // Target checks run only for non-blank codes, so a blank target unit code passes without
        // an id. The checks stop at the first failure, in the order unit, model, field, first for
        // the source and then for the target.
        if (!"-1".equalsIgnoreCase(line.getTargetUnitCode()) && StringUtils.isNotBlank(line.getTargetUnitCode())
                && Objects.isNull(line.getTargetUnitId())) {
            throw new CommonException("hpfm.cusz.import.condition.line.relate.target_unit.not.exist");
        }
        if (!"-1".equalsIgnoreCase(line.getTargetModelCode()) && StringUtils.isNotBlank(line.getTargetModelCode())
                && Objects.isNull(line.getTargetModelId())) {
            throw new CommonException("hpfm.cusz.import.condition.line.relate.target_model.not.exist");
        }
        if (!"-1".equalsIgnoreCase(line.getTargetFieldCode()) && StringUtils.isNotBlank(line.getTargetFieldCode())
                && Objects.isNull(line.getTargetFieldId())) {
            throw new CommonException("hpfm.cusz.import.condition.line.relate.target_model_field.not.exist");
        }
    }
}
