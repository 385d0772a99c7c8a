/*
 * Describes one row comparing a person from the HR integration with the matching system employee.
 * Interface-side values (name, mobile, email, employeeNum, unitId, unitName, unitCode) sit
 * alongside system-side fields prefixed sys, and synStatus with failReason carries the comparison
 * outcome. Key-like fields id, unitId, employeeId and sysUnitIds are marked @Encrypt, and null
 * fields are left out of the JSON through @JsonInclude NON_NULL.
 */
package org.torraro.platform.api.dto;

import com.fasterxml.jackson.annotation.JsonInclude;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;

import javax.persistence.Id;

import org.torraro.starter.keyencrypt.core.Encrypt;

/**
 * 人事对接差异表Response
 */
@ApiModel("人事对接差异表Response")
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class EmployeeRsDiffResponse {

    @ApiModelProperty(value = "主键id")
    @Id
    @Encrypt
    private Long id;

    @ApiModelProperty(value = "租户ID")
    private Long tenantId;

    @ApiModelProperty(value = "备注")
    private String remarks;

    /**
     * Interface-side delete flag; the system-side value is carried separately in sysDelFlag, so
     * the two can differ within one row.
     */
    @ApiModelProperty(value = "是否删除", required = true)
    private String delFlag;

    /**
     * Object-typed like the other diff DTOs, so its serialized form depends on what value the
     * caller set.
     */
    @ApiModelProperty(value = "同步时间")
    private Object synDate;

    @ApiModelProperty(value = "接口员工姓名")
    private String name;

    @ApiModelProperty(value = "部门id")
    @Encrypt
    private Long unitId;

    @ApiModelProperty(value = "部门名称")
    private String unitName;

    @ApiModelProperty(value = "移动电话")
    private String mobile;

    @ApiModelProperty(value = "电子邮箱")
    private String email;

    @ApiModelProperty(value = "职工号")
    private String employeeNum;

    /**
     * Stored as a String code, per its label: "0" consistent, "1" different, "2" new, "3" failed
     * validation; compare with "1".equals(...), since comparing with the int 1 never matches.
     */
    @ApiModelProperty(value = "0:一致,1:差异,2:新增,3:校验失败")
    private String synStatus;

    /**
     * Failure reason text; nothing in this class ties it to a particular synStatus value, so
     * callers decide when to fill it.
     */
    @ApiModelProperty(value = "同步失败原因")
    private String failReason;

    /**
     * Per its label, the unit code as given by the organisation code of the HR integration.
     */
    @ApiModelProperty(value = "部门编码，对应人事对接的机构代码")
    private String unitCode;

    @ApiModelProperty(value = "批次号")
    private Integer batchNum;

    @ApiModelProperty(value = "系统姓名")
    private String sysName;

    /**
     * Carries the same Swagger label as sysName, so the generated documentation shows two
     * identical descriptions for distinct fields.
     */
    @ApiModelProperty(value = "系统姓名")
    private String sysNameEn;

    @ApiModelProperty(value = "系统邮箱")
    private String sysEmail;

    @ApiModelProperty(value = "系统手机号")
    private String sysMobile;

    @ApiModelProperty(value = "系统删除标识")
    private String sysDelFlag;

    /**
     * Sub-account count as text, as in EmployeeBjetyyDiffResponse; parse it before numeric use.
     */
    @ApiModelProperty(value = "系统子账号数量")
    private String userCount;

    @ApiModelProperty(value = "员工id")
    @Encrypt
    private Long employeeId;

    @ApiModelProperty(value = "部门名称")
    private String sysUnitName;

    /**
     * List of system unit ids under the label shared with sysUnitName; an empty list is still
     * written as [] because NON_NULL drops only nulls.
     */
    @ApiModelProperty(value = "部门名称")
    @Encrypt
    private List<Long> sysUnitIds;

    /**
     * System enabled flag, kept as a String so its code values pass through unchanged.
     */
    @ApiModelProperty(value = "启用状态")
    private String sysEnabledFlag;

    //
    // getter/setter
    // ------------------------------------------------------------------------------
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }


    public Long getTenantId() {
        return tenantId;
    }

    public void setTenantId(Long tenantId) {
        this.tenantId = tenantId;
    }


    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }


    public String getDelFlag() {
        return delFlag;
    }

    public void setDelFlag(String delFlag) {
        this.delFlag = delFlag;
    }


    public Object getSynDate() {
        return synDate;
    }

    public void setSynDate(Object synDate) {
        this.synDate = synDate;
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


    public Long getUnitId() {
        return unitId;
    }

    public void setUnitId(Long unitId) {
        this.unitId = unitId;
    }


    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }


    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }


    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }


    public String getEmployeeNum() {
        return employeeNum;
    }

    public void setEmployeeNum(String employeeNum) {
        this.employeeNum = employeeNum;
    }


    public String getSynStatus() {
        return synStatus;
    }

    public void setSynStatus(String synStatus) {
        this.synStatus = synStatus;
    }


    public String getFailReason() {
        return failReason;
    }

    public void setFailReason(String failReason) {
        this.failReason = failReason;
    }


    public String getUnitCode() {
        return unitCode;
    }

    public void setUnitCode(String unitCode) {
        this.unitCode = unitCode;
    }


    public Integer getBatchNum() {
        return batchNum;
    }

    public void setBatchNum(Integer batchNum) {
        this.batchNum = batchNum;
    }


    public String getSysName() {
        return sysName;
    }

    public void setSysName(String sysName) {
        this.sysName = sysName;
    }


    public String getSysNameEn() {
        return sysNameEn;
    }

    public void setSysNameEn(String sysNameEn) {
        this.sysNameEn = sysNameEn;
    }


    public String getSysEmail() {
        return sysEmail;
    }

    public void setSysEmail(String sysEmail) {
        this.sysEmail = sysEmail;
    }


    public String getSysMobile() {
        return sysMobile;
    }

    public void setSysMobile(String sysMobile) {
        this.sysMobile = sysMobile;
    }


    public String getSysDelFlag() {
        return sysDelFlag;
    }

    public void setSysDelFlag(String sysDelFlag) {
        this.sysDelFlag = sysDelFlag;
    }


    public String getUserCount() {
        return userCount;
    }

    public void setUserCount(String userCount) {
        this.userCount = userCount;
    }


    public Long getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(Long employeeId) {
        this.employeeId = employeeId;
    }


    public String getSysUnitName() {
        return sysUnitName;
    }

    public void setSysUnitName(String sysUnitName) {
        this.sysUnitName = sysUnitName;
    }


    public List<Long> getSysUnitIds() {
        return sysUnitIds;
    }

    public void setSysUnitIds(List<Long> sysUnitIds) {
        this.sysUnitIds = sysUnitIds;
    }


    public String getSysEnabledFlag() {
        return sysEnabledFlag;
    }

    public void setSysEnabledFlag(String sysEnabledFlag) {
        this.sysEnabledFlag = sysEnabledFlag;
    }


}
