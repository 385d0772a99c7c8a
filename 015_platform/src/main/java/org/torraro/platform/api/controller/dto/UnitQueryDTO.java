/*
 * Carries the filter values for an organizational unit query: single-value criteria (tenant, unit
 * id, code, type, company ids, parent unit, level path, name) and two list criteria for unit codes
 * and unit ids. Only the Long id fields and the id list carry @Encrypt; the code, type, path and
 * name strings do not. Because of NON_NULL, unset criteria are left out when Jackson writes the
 * object as JSON. Each accessor stores or returns the field itself, so the lists are shared by
 * reference with the caller.
 */
package org.torraro.platform.api.controller.dto;

import com.fasterxml.jackson.annotation.JsonInclude;

import io.swagger.annotations.ApiModelProperty;

import java.util.List;

import org.torraro.starter.keyencrypt.core.Encrypt;

/**
 * Null criteria are dropped from JSON output, so a request built from this DTO carries only the
 * filters that were set.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class UnitQueryDTO {
    /**
     * Tenant id has no Javadoc but is encrypted like the other id fields.
     */
    @ApiModelProperty(value = "租户id")
    @Encrypt
    private Long tenantId;

    /**
     * 部门ID
     */
    @Encrypt
    @ApiModelProperty(value = "部门ID")
    private Long unitId;

    /**
     * 部门代码
     */
    @ApiModelProperty(value = "部门代码")
    private String unitCode;

    /**
     * 部门类型
     */
    @ApiModelProperty(value = "部门类型")
    private String unitTypeCode;

    /**
     * 所在公司ID
     */
    @ApiModelProperty(value = "关联企业ID")
    @Encrypt
    private Long companyId;

    /**
     * 组织架构 公司ID
     */
    @ApiModelProperty(value = "组织架构公司ID")
    @Encrypt
    private Long unitCompanyId;

    /**
     * 父级组织ID
     */
    @ApiModelProperty(value = "父级组织ID")
    @Encrypt
    private Long parentUnitId;

    /**
     * 层级路径
     */
    @ApiModelProperty(value = "层级路径")
    private String levelPath;

    /**
     * 部门名称
     */
    @ApiModelProperty(value = "部门名称")
    private String unitName;

    /**
     * 部门代码
     */
    @ApiModelProperty(value = "部门代码")
    private List<String> unitCodeList;

    /**
     * 部门ID
     */
    @Encrypt
    @ApiModelProperty(value = "部门ID")
    private List<Long> unitIdList;

    public Long getTenantId() {
        return tenantId;
    }

    public void setTenantId(Long tenantId) {
        this.tenantId = tenantId;
    }

    public Long getUnitId() {
        return unitId;
    }

    public void setUnitId(Long unitId) {
        this.unitId = unitId;
    }

    public String getUnitCode() {
        return unitCode;
    }

    public void setUnitCode(String unitCode) {
        this.unitCode = unitCode;
    }

    public String getUnitTypeCode() {
        return unitTypeCode;
    }

    public void setUnitTypeCode(String unitTypeCode) {
        this.unitTypeCode = unitTypeCode;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public Long getUnitCompanyId() {
        return unitCompanyId;
    }

    public void setUnitCompanyId(Long unitCompanyId) {
        this.unitCompanyId = unitCompanyId;
    }

    public Long getParentUnitId() {
        return parentUnitId;
    }

    public void setParentUnitId(Long parentUnitId) {
        this.parentUnitId = parentUnitId;
    }

    public String getLevelPath() {
        return levelPath;
    }

    public void setLevelPath(String levelPath) {
        this.levelPath = levelPath;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    /**
     * Returns the stored list reference, or null if none was set; changes made by the caller
     * affect this DTO.
     */
    public List<String> getUnitCodeList() {
        return unitCodeList;
    }

    /**
     * Keeps the caller's list as given, with no copy or null check; unitCodeList is the
     * multi-value counterpart of unitCode.
     */
    public void setUnitCodeList(List<String> unitCodeList) {
        this.unitCodeList = unitCodeList;
    }

    public List<Long> getUnitIdList() {
        return unitIdList;
    }

    public void setUnitIdList(List<Long> unitIdList) {
        this.unitIdList = unitIdList;
    }
}
