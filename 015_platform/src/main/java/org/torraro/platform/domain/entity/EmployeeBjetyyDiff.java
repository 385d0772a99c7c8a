/*
 * Maps a row of hpfm_employee_bjetyy_diff, the employee difference table. Each record holds an OA
 * person's id, code and name, along with the OA department's id, code and name. It also carries
 * the sync time and batch number under which the record was written. Rows belong to a tenant and
 * are soft-deleted through delFlag. The userCount field is @Transient, so it lives on the object
 * and in JSON but is never mapped to a column. No field carries @Encrypt, and null fields are
 * omitted from JSON.
 */
package org.torraro.platform.domain.entity;

import com.fasterxml.jackson.annotation.JsonInclude;

import io.pelnetro.mybatis.annotation.ModifyAudit;
import io.pelnetro.mybatis.annotation.VersionAudit;
import io.pelnetro.mybatis.domain.AuditDomain;
import io.swagger.annotations.ApiModelProperty;

import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * <p>
 * 功能描述：员工差异表
 * </p>
 */
@VersionAudit
@ModifyAudit
@JsonInclude(value = JsonInclude.Include.NON_NULL)
@Table(name = "hpfm_employee_bjetyy_diff")
public class EmployeeBjetyyDiff extends AuditDomain {

    private static final long serialVersionUID = -21427466046440065L;

    /**
     * One property-name constant exists for each persisted field; userCount has none because it
     * has no column.
     */
    public static final String FIELD_ID = "id";
    public static final String FIELD_TENANT_ID = "tenantId";
    public static final String FIELD_DEL_FLAG = "delFlag";
    public static final String FIELD_REMARKS = "remarks";
    public static final String FIELD_OA_EMPL_ID = "oaEmplId";
    public static final String FIELD_OA_EMPL_NO = "oaEmplNo";
    public static final String FIELD_OA_EMPL_NAME = "oaEmplName";
    public static final String FIELD_OA_DEPT_ID = "oaDeptId";
    public static final String FIELD_OA_DEPT_CODE = "oaDeptCode";
    public static final String FIELD_OA_DEPT_NAME = "oaDeptName";
    public static final String FIELD_SYN_DATE = "synDate";
    public static final String FIELD_BATCH_NUM = "batchNum";


    @ApiModelProperty(value = "主键")
    @Id
    @GeneratedValue
    private Long id;


    @ApiModelProperty(value = "租户id")
    private Long tenantId;

    /**
     * Defaults to "0" so that new difference rows start out as not deleted.
     */
    @ApiModelProperty(value = "删除状态", required = true)
    private String delFlag = "0";

    @ApiModelProperty(value = "备注")
    private String remarks;

    /**
     * The OA identifiers are all Strings, so comparisons with local numeric ids need an explicit
     * conversion.
     */
    @ApiModelProperty(value = "oa的人员id")
    private String oaEmplId;

    /**
     * According to its description, this code is also the system's own employee code, which makes
     * it the value that lines an OA person up with a local one.
     */
    @ApiModelProperty(value = "oa的人员编码，系统的人员编码")
    private String oaEmplNo;

    @ApiModelProperty(value = "oa的人员名称")
    private String oaEmplName;

    /**
     * According to its description, the system's department code corresponds to oaDeptId, not
     * oaDeptCode.
     */
    @ApiModelProperty(value = "oa的部门id，系统的部门编码")
    private String oaDeptId;

    @ApiModelProperty(value = "oa的部门编码")
    private String oaDeptCode;

    @ApiModelProperty(value = "oa的部门名称")
    private String oaDeptName;
    /**
     * Typed as Object, so the getter returns whatever type the setter or mapper stored, and
     * callers must cast it themselves.
     */
    @ApiModelProperty(value = "同步时间")
    private Object synDate;
    /**
     * The batch number can be queried through FIELD_BATCH_NUM to select the rows of one run.
     */
    @ApiModelProperty(value = "批次号")
    private Integer batchNum;
    @ApiModelProperty(value = "系统子账号数量")
    @Transient
    private String userCount;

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

    public String getUserCount() {
        return userCount;
    }

    public void setUserCount(String userCount) {
        this.userCount = userCount;
    }
}
