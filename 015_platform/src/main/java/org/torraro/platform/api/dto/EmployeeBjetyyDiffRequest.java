/*
 * Carries the fields of one personnel-integration difference record as a request body or query
 * object, with no logic beyond getters and setters. Because of @JsonInclude NON_NULL, Jackson
 * leaves out every null field when writing it, so a partly filled request serializes only what was
 * set. The OA person and department fields carry JPA @Column names that differ from their Java
 * names, and both key fields, id and idList, are marked @Id and @Encrypt.
 */
package org.torraro.platform.api.dto;

import com.fasterxml.jackson.annotation.JsonInclude;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;

import javax.persistence.Column;
import javax.persistence.Id;

import org.torraro.starter.keyencrypt.core.Encrypt;

/**
 * 人事对接差异表Request
 *
 */
@ApiModel("示例机构人事对接差异表Request")
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class EmployeeBjetyyDiffRequest {

    @ApiModelProperty(value = "主键")
    @Id
    @Encrypt
    private Long id;
    @ApiModelProperty(value = "租户id")
    private Long tenantId;
    /**
     * required = true only feeds the Swagger documentation; nothing in this class rejects a null
     * delFlag.
     */
    @ApiModelProperty(value = "删除状态", required = true)
    private String delFlag;
    @ApiModelProperty(value = "备注")
    private String remarks;
    @ApiModelProperty(value = "oa的人员id")
    @Column(name = "EmplID")
    private String oaEmplId;
    @ApiModelProperty(value = "oa的人员编码，系统的人员编码")
    @Column(name = "EmplNO")
    private String oaEmplNo;
    @ApiModelProperty(value = "oa的人员名称")
    @Column(name = "EmplName")
    private String oaEmplName;
    @ApiModelProperty(value = "oa的部门id，系统的部门编码")
    @Column(name = "DeptID")
    private String oaDeptId;
    @ApiModelProperty(value = "oa的部门编码")
    @Column(name = "DeptCode")
    private String oaDeptCode;
    @ApiModelProperty(value = "oa的部门名称")
    @Column(name = "DeptName")
    private String oaDeptName;
    /**
     * Declared as Object, so Jackson keeps whatever JSON type arrives (a string stays a String, a
     * number becomes an Integer or Long) and no date parsing happens in this class.
     */
    @ApiModelProperty(value = "同步时间")
    private Object synDate;
    @ApiModelProperty(value = "批次号")
    private Integer batchNum;
    @ApiModelProperty("主键List")
    @Id
    @Encrypt
    private List<Long> idList;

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

    public List<Long> getIdList() {
        return idList;
    }

    public void setIdList(List<Long> idList) {
        this.idList = idList;
    }
}
