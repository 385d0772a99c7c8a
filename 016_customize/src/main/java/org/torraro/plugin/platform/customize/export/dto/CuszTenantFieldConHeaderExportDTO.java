/*
 * Carries one linkage-rule header (type and expression) with its lines and validity entries
 * between a FieldConditionHeader entity and the export file. copy4Export and copy4Import copy the
 * scalar properties with Spring's BeanUtils.copyProperties, skipping lines and valids. They then
 * convert each child through the line and validity DTOs' own copy methods. uniqueKey and
 * lineUsedLov are static helpers over the entity.
 */
package org.torraro.plugin.platform.customize.export.dto;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.torraro.plugin.platform.customize.domain.entity.FieldConditionHeader;
import org.springframework.beans.BeanUtils;

/**
 * <p>Description: 联动规则头导出的实体</p>
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CuszTenantFieldConHeaderExportDTO {
    /**
     * 联动类型
     */
    private String conType;
    /**
     * 表达式
     */
    private String conExpression;
    private List<CuszTenantFieldConLineExportDTO> lines;
    private List<CuszTenantFieldConValidExportDTO> valids;


    public String getConType() {
        return conType;
    }

    public void setConType(String conType) {
        this.conType = conType;
    }

    public String getConExpression() {
        return conExpression;
    }

    public void setConExpression(String conExpression) {
        this.conExpression = conExpression;
    }

    public List<CuszTenantFieldConLineExportDTO> getLines() {
        return lines;
    }

    public void setLines(List<CuszTenantFieldConLineExportDTO> lines) {
        this.lines = lines;
    }

    public List<CuszTenantFieldConValidExportDTO> getValids() {
        return valids;
    }

    public void setValids(List<CuszTenantFieldConValidExportDTO> valids) {
        this.valids = valids;
    }

    public CuszTenantFieldConHeaderExportDTO copy4Export(FieldConditionHeader conditionHeader) {
        CuszTenantFieldConHeaderExportDTO fieldConHeaderExportDTO = new CuszTenantFieldConHeaderExportDTO();
        // lines and valids are excluded because the entity and the DTO hold lists of different
        // element types; each list is rebuilt element by element below.
        BeanUtils.copyProperties(conditionHeader, fieldConHeaderExportDTO, "lines", "valids");
        // 填充行
        if (CollectionUtils.isNotEmpty(conditionHeader.getLines())) {
            // A null or empty list leaves the DTO field null, so NON_NULL drops it from the JSON.
            // A non-empty list keeps the same order.
            fieldConHeaderExportDTO.setLines(conditionHeader.getLines().stream()
                    .map(line -> new CuszTenantFieldConLineExportDTO().copy4Export(line))
                    .collect(Collectors.toList())
            );
        }
        // 填充有效性
        if (CollectionUtils.isNotEmpty(conditionHeader.getValids())) {
            fieldConHeaderExportDTO.setValids(conditionHeader.getValids().stream()
                    .map(valid -> new CuszTenantFieldConValidExportDTO().copy4Export(valid))
                    .collect(Collectors.toList())
            );
        }
        return fieldConHeaderExportDTO;
    }

    public FieldConditionHeader copy4Import() {
        FieldConditionHeader conditionHeader = new FieldConditionHeader();
        BeanUtils.copyProperties(this, conditionHeader, "lines", "valids");
        // 填充行
        if (CollectionUtils.isNotEmpty(this.getLines())) {
            // When the file has no lines nothing is set here, so the entity keeps whatever a new
            // FieldConditionHeader starts with. The same holds for valids below.
            conditionHeader.setLines(this.getLines().stream()
                    .map(CuszTenantFieldConLineExportDTO::copy4Import)
                    .collect(Collectors.toList())
            );
        }
        // 填充有效性
        if (CollectionUtils.isNotEmpty(this.getValids())) {
            conditionHeader.setValids(this.getValids().stream()
                    .map(CuszTenantFieldConValidExportDTO::copy4Import)
                    .collect(Collectors.toList())
            );
        }
        return conditionHeader;
    }

    public static String uniqueKey(FieldConditionHeader header){
        // Keys a header by config field id and filter field id, e.g. "12:40"; a null id appears as
        // "null".
        return header.getConfigFieldId()+ ":"  +header.getFilterFieldId();
    }

    /**
     * 判断当前联动规则的行是否存在LOV类型
     */
    public static boolean lineUsedLov(FieldConditionHeader header) {
        // Stays false for a null header or one without lines.
        boolean usedLov = false;
        // Returns true as soon as any line's source widget equals LOV, ignoring case; a line with
        // a null widget does not match.
        if (!Objects.isNull(header) && !CollectionUtils.isEmpty(header.getLines())) {
            return header.getLines().stream()
                    .anyMatch(line -> "LOV".equalsIgnoreCase(line.getSourceFieldWidget()));
        }
        return usedLov;
    }
}
