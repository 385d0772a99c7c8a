/*
 * Carries the filter and key fields for requests against the department difference table:
 * department id, code and name from the oa side, sync time, batch number, tenant, delete flag and
 * remarks, plus a list of primary keys. The class is a plain bean read and written through its
 * getters and setters. Jackson leaves null fields out when it serializes one.
 * UnitBjetyyDiffService.selectList takes it as the query condition next to a PageRequest.
 */
package org.torraro.platform.api.dto;

import com.fasterxml.jackson.annotation.JsonInclude;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;

import javax.persistence.Column;
import javax.persistence.Id;

import org.torraro.starter.keyencrypt.core.Encrypt;

@ApiModel("示例单位部门对接差异表Request")
@JsonInclude(JsonInclude.Include.NON_NULL)
public class UnitBjetyyDiffRequest {
    @ApiModelProperty("主键")
    @Id
    @Encrypt
    private Long id;
    @ApiModelProperty("租户id")
    private Long tenantId;
    @ApiModelProperty(value = "删除状态", required = true)
    private String delFlag;
    @ApiModelProperty(value = "备注")
    private String remarks;
    @ApiModelProperty(value = "oa的部门id，系统的部门编码")
    @Column(name = "deptid")
    private String oaDeptId;
    @ApiModelProperty(value = "oa的部门编码")
    @Column(name = "DeptCode")
    private String oaDeptCode;
    @ApiModelProperty(value = "oa的部门名称")
    @Column(name = "deptname")
    private String oaDeptName;
    /**
     * Typed as Object, so Jackson binds whatever JSON value arrives (a string, a number or a
     * nested object) without parsing it as a date.
     */
    @ApiModelProperty(value = "同步时间")
    private Object synDate;
    @ApiModelProperty("批次号")
    private Integer batchNum;
    @Id
    @Encrypt
    @ApiModelProperty("主键List")
    private List<Long> idList;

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

    public List<Long> getIdList() {
        return idList;
    }

    public void setIdList(List<Long> idList) {
        this.idList = idList;
    }
}
