/*
 * Maps a row of hpfm_employee_rs_diff, which holds one employee record received from an interface.
 * The record includes name, mobile, email, employee number, and department id, name and code. The
 * outcome of checking that record is kept in synStatus and failReason. Rows carry a tenant, a sync
 * time and a batch number, and they are soft-deleted through delFlag. Null fields are omitted from
 * JSON, and auditing comes from AuditDomain.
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

@VersionAudit
@ModifyAudit
@JsonInclude(value = JsonInclude.Include.NON_NULL)
@Table(name = "hpfm_employee_rs_diff")
public class EmployeeRsDiff extends AuditDomain {

    /**
     * Keep this value fixed so that previously serialized instances stay readable.
     */
    private static final long serialVersionUID = 974528134912891351L;

    /**
     * There is one constant for each of the fifteen fields, so criteria on status, batch or
     * employee number can be built without literals.
     */
    public static final String FIELD_ID = "id";
    public static final String FIELD_TENANT_ID = "tenantId";
    public static final String FIELD_REMARKS = "remarks";
    public static final String FIELD_DEL_FLAG = "delFlag";
    public static final String FIELD_SYN_DATE = "synDate";
    public static final String FIELD_NAME = "name";
    public static final String FIELD_UNIT_ID = "unitId";
    public static final String FIELD_UNIT_NAME = "unitName";
    public static final String FIELD_MOBILE = "mobile";
    public static final String FIELD_EMAIL = "email";
    public static final String FIELD_EMPLOYEE_NUM = "employeeNum";
    public static final String FIELD_SYN_STATUS = "synStatus";
    public static final String FIELD_FAIL_REASON = "failReason";
    public static final String FIELD_UNIT_CODE = "unitCode";
    public static final String FIELD_BATCH_NUM = "batchNum";

    @ApiModelProperty(value = "主键id")
    @Id
    @GeneratedValue
    private Long id;

    @ApiModelProperty(value = "租户ID")
    private Long tenantId;

    @ApiModelProperty(value = "备注")
    private String remarks;

    /**
     * Defaults to "0", so a newly built record counts as not deleted.
     */
    @ApiModelProperty(value = "是否删除", required = true)
    private String delFlag = "0";

    /**
     * Typed as Object, so the caller decides on and casts the concrete time type.
     */
    @ApiModelProperty(value = "同步时间")
    private Object synDate;

    @ApiModelProperty(value = "接口员工姓名")
    private String name;

    /**
     * The department id is numeric, while unitCode below is a String holding the organisation code
     * used by the HR integration.
     */
    @ApiModelProperty(value = "部门id")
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
     * The status is a String code: "0" means consistent, "1" means different, "2" means new and
     * "3" means validation failed. It must therefore be compared with string values; for example,
     * "3".equals(getSynStatus()) is true for a failed row, but comparing it with the number 3
     * never is.
     */
    @ApiModelProperty(value = "0:一致,1:差异,2:新增,3:校验失败")
    private String synStatus;

    /**
     * Free-text reason for a failed sync, to be read together with synStatus.
     */
    @ApiModelProperty(value = "同步失败原因")
    private String failReason;

    /**
     * Its description ties this code to the HR integration's organisation code, so it rather than
     * unitId is the value to match against that side.
     */
    @ApiModelProperty(value = "部门编码，对应人事对接的机构代码")
    private String unitCode;

    /**
     * Integer batch number, queryable through FIELD_BATCH_NUM to pick out a single run.
     */
    @ApiModelProperty(value = "批次号")
    private Integer batchNum;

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
}
