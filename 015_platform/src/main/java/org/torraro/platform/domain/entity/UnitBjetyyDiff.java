/*
 * Row of hpfm_unit_bjetyy_diff recording an OA department by id, code and name, together with a
 * sync time, a batch number and remarks, plus the audit fields of AuditDomain. Unlike the Lombok
 * entities beside it, every accessor is written by hand and no equals, hashCode or toString is
 * declared, so those come from the superclass.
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
@Table(name = "hpfm_unit_bjetyy_diff")
public class UnitBjetyyDiff extends AuditDomain {
    private static final long serialVersionUID = 496116457450504327L;

    /**
     * The FIELD_ constants hold Java property names that match the fields below.
     */
    public static final String FIELD_ID = "id";
    public static final String FIELD_TENANT_ID = "tenantId";
	public static final String FIELD_DEL_FLAG = "delFlag";
	public static final String FIELD_REMARKS = "remarks";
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
     * Defaults to "0" so a freshly built row already has a value for this required property.
     */
    @ApiModelProperty(value = "删除状态", required = true)
	private String delFlag = "0";

    @ApiModelProperty(value = "备注")
	private String remarks;

    @ApiModelProperty(value = "oa的部门id，系统的部门编码")
	private String oaDeptId;

    @ApiModelProperty(value = "oa的部门编码")
	private String oaDeptCode;

    @ApiModelProperty(value = "oa的部门名称")
	private String oaDeptName;

    /**
     * Typed as Object, so any value can be stored here; nothing converts or checks it as a date.
     */
    @ApiModelProperty("同步时间")
	private Object synDate;

    @ApiModelProperty("批次号")
    private Integer batchNum;

    /**
     * Public no-argument constructor that sets no fields, leaving delFlag at "0" and everything
     * else null.
     */
    public UnitBjetyyDiff() {
    }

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

	/**
	 * Accepts null; batchNum is an Integer, not a primitive, so an unset batch reads back as null.
	 */
	public void setBatchNum(Integer batchNum) {
		this.batchNum = batchNum;
	}
}
