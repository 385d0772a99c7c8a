/*
 * Carries one row of the department difference table back to the caller, joining the oa-side
 * department fields with the system-side department code, name, unit id, and parent unit id and
 * name. It is a plain bean, and Jackson omits any field left null, so system fields that were
 * never set do not appear in the output. UnitBjetyyDiffService returns it from selectByPrimary and
 * returns pages of it from selectList, and its setSysData takes such a page.
 */
package org.torraro.platform.api.dto;

import com.fasterxml.jackson.annotation.JsonInclude;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.persistence.Id;

import org.torraro.starter.keyencrypt.core.Encrypt;

@ApiModel("示例单位部门对接差异表Response")
@JsonInclude(JsonInclude.Include.NON_NULL)
public class UnitBjetyyDiffResponse {
    @ApiModelProperty("主键")
    @Id
    @Encrypt
    private Long id;
    @ApiModelProperty("租户id")
    private Long tenantId;
    /**
     * required = true only marks the field in the generated Swagger docs; nothing in this class
     * rejects a null value.
     */
    @ApiModelProperty(value = "删除状态", required = true)
    private String delFlag;
    @ApiModelProperty(value = "备注")
    private String remarks;
    @ApiModelProperty(value = "oa的部门id，系统的部门编码")
    private String oaDeptId;
    @ApiModelProperty(value = "oa的部门编码")
    private String oaDeptCode;
    @ApiModelProperty(value = "oa的部门名称")
    private String oaDeptName;
    /**
     * The Object type keeps whatever value was set, so the JSON form of the sync time depends on
     * the value the caller stored.
     */
    @ApiModelProperty(value = "同步时间")
    private Object synDate;
    @ApiModelProperty(value = "批次号")
    private Integer batchNum;
    /**
     * The system code and name fields sit beside the oa ones, so a single row can show both sides.
     */
    @ApiModelProperty(value = "系统的部门编码")
    private String sysDeptCode;
    @ApiModelProperty(value = "系统的部门名称")
    private String sysDeptName;
    @Encrypt
    @ApiModelProperty(value = "系统的部门id")
    private Long sysUnitId;
    @Encrypt
    @ApiModelProperty(value = "系统父级的部门id")
    private Long sysParentUnitId;
    @ApiModelProperty(value = "系统父级的部门名称")
    private String sysParentUnitName;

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

    public String getSysDeptCode() {
        return sysDeptCode;
    }

    public void setSysDeptCode(String sysDeptCode) {
        this.sysDeptCode = sysDeptCode;
    }

    public String getSysDeptName() {
        return sysDeptName;
    }

    public void setSysDeptName(String sysDeptName) {
        this.sysDeptName = sysDeptName;
    }

    public Long getSysUnitId() {
        return sysUnitId;
    }

    public void setSysUnitId(Long sysUnitId) {
        this.sysUnitId = sysUnitId;
    }

    public Long getSysParentUnitId() {
        return sysParentUnitId;
    }

    public void setSysParentUnitId(Long sysParentUnitId) {
        this.sysParentUnitId = sysParentUnitId;
    }

    public String getSysParentUnitName() {
        return sysParentUnitName;
    }

    public void setSysParentUnitName(String sysParentUnitName) {
        this.sysParentUnitName = sysParentUnitName;
    }
}
