/*
 * Returns one personnel-integration difference row together with the matching system-side data for
 * display. It repeats the OA person and department fields of the request, without their @Column
 * mappings, and adds a nested EmployeeExtendDTO, the system unit name and ids, and the count of
 * system sub-accounts. With @JsonInclude NON_NULL, any field left null is dropped from the JSON,
 * so clients must treat a missing key the same as null.
 */
package org.torraro.platform.api.dto;

import com.fasterxml.jackson.annotation.JsonInclude;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;

import javax.persistence.Id;

import org.torraro.platform.api.controller.dto.EmployeeExtendDTO;
import org.torraro.starter.keyencrypt.core.Encrypt;

/**
 * 人事对接差异表Response
 *
 */
@ApiModel("示例机构人事对接差异表Response")
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class EmployeeBjetyyDiffResponse {

    @ApiModelProperty(value = "主键")
    @Id
    @Encrypt
    private Long id;
    @ApiModelProperty(value = "租户id")
    private Long tenantId;
    @ApiModelProperty(value = "删除状态", required = true)
    private String delFlag;
    @ApiModelProperty(value = "备注")
    private String remarks;
    @ApiModelProperty(value = "oa的人员id")
    private String oaEmplId;
    @ApiModelProperty(value = "oa的人员编码，系统的人员编码")
    private String oaEmplNo;
    @ApiModelProperty(value = "oa的人员名称")
    private String oaEmplName;
    @ApiModelProperty(value = "oa的部门id，系统的部门编码")
    private String oaDeptId;
    @ApiModelProperty(value = "oa的部门编码")
    private String oaDeptCode;
    @ApiModelProperty(value = "oa的部门名称")
    private String oaDeptName;
    /**
     * Typed as Object as in the request, so the JSON output follows whatever value was set: a
     * String is written as a quoted string, a Long as a bare number.
     */
    @ApiModelProperty(value = "同步时间")
    private Object synDate;
    @ApiModelProperty(value = "批次号")
    private Integer batchNum;
    /**
     * Nested system employee; when null it is omitted entirely rather than written as an empty
     * object.
     */
    @ApiModelProperty(value = "系统数据")
    private EmployeeExtendDTO sysEmployee;
    @ApiModelProperty(value = "部门名称")
    private String sysUnitName;
    @ApiModelProperty(value = "部门名称")
    @Encrypt
    private List<Long> sysUnitIds;
    /**
     * A count carried as text, so any arithmetic needs parsing first, e.g. "3" must go through
     * Integer.parseInt before comparing with 0; a null or non-numeric value would throw there.
     */
    @ApiModelProperty(value = "系统子账号数量")
    private String userCount;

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

    public String getDelFlag() {
        return delFlag;
    }

    public void setDelFlag(String delFlag) {
        this.delFlag = delFlag;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getOaEmplId() {
        return oaEmplId;
    }

    public void setOaEmplId(String oaEmplId) {
        this.oaEmplId = oaEmplId;
    }

    public String getOaEmplNo() {
        return oaEmplNo;
    }

    public void setOaEmplNo(String oaEmplNo) {
        this.oaEmplNo = oaEmplNo;
    }

    public String getOaEmplName() {
        return oaEmplName;
    }

    public void setOaEmplName(String oaEmplName) {
        this.oaEmplName = oaEmplName;
    }

    public String getOaDeptId() {
        return oaDeptId;
    }

    public void setOaDeptId(String oaDeptId) {
        this.oaDeptId = oaDeptId;
    }

    public String getOaDeptCode() {
        return oaDeptCode;
    }

    public void setOaDeptCode(String oaDeptCode) {
        this.oaDeptCode = oaDeptCode;
    }

    public String getOaDeptName() {
        return oaDeptName;
    }

    public void setOaDeptName(String oaDeptName) {
        this.oaDeptName = oaDeptName;
    }

    public Object getSynDate() {
        return synDate;
    }

    public void setSynDate(Object synDate) {
        this.synDate = synDate;
    }

    public Integer getBatchNum() {
        return batchNum;
    }

    public void setBatchNum(Integer batchNum) {
        this.batchNum = batchNum;
    }

    public EmployeeExtendDTO getSysEmployee() {
        return sysEmployee;
    }

    public void setSysEmployee(EmployeeExtendDTO sysEmployee) {
        this.sysEmployee = sysEmployee;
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

    public String getUserCount() {
        return userCount;
    }

    public void setUserCount(String userCount) {
        this.userCount = userCount;
    }
}
