/*
 * Carries an outer-employee record out of the API, with getters and setters but no
 * Lombok-generated equals or hashCode, so equality comes from AuditDomain. Null fields are left
 * out of the JSON. It has no validation constraints and no list of unit ids, and it adds
 * employeeId next to the bound Employee, User and OuterUnit objects. associateEntityClass ties it
 * to the OuterEmployee entity, as in the request type.
 */
package org.torraro.platform.api.dto;

import com.fasterxml.jackson.annotation.JsonInclude;

import io.pelnetro.mybatis.domain.AuditDomain;
import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Date;

import javax.persistence.Id;

import lombok.Getter;
import lombok.Setter;

import org.torraro.boot.iam.domain.entity.User;
import org.torraro.mybatis.domian.SecurityToken;
import org.torraro.platform.domain.entity.OuterEmployee;
import org.torraro.platform.domain.entity.OuterUnit;
import org.torraro.plugin.platform.hr.domain.entity.Employee;
import org.torraro.starter.keyencrypt.core.Encrypt;

@ApiModel("外部员工表Response")
@Getter
@Setter
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class OuterEmployeeResponse extends AuditDomain {

	@Id
	@Encrypt
	@ApiModelProperty(value = "主键")
	private Long id;

	@ApiModelProperty(value = "提供者来源 值集：HPFM.OUTER_PROVIDER")
	private String provider;

	@ApiModelProperty(value = "员工姓名")
	private String employeeName;

	@ApiModelProperty(value = "性别")
	private String gender;

	@ApiModelProperty(value = "所属部门")
	private String unitId;

	@ApiModelProperty(value = "手机号")
	private String mobile;

	@ApiModelProperty(value = "岗位")
	private String position;

	@ApiModelProperty(value = "外部用户id")
	private String outUserId;

	@ApiModelProperty(value = "启用状态 值集：HPFM.ENABLED_FLAG")
	private String enableFlag;

	@ApiModelProperty(value = "绑定状态 值集：HPFM.OUTER_EMPLOYEE.BIND_STATUS")
	private String bindFlag;

	@ApiModelProperty(value = "租户id")
	private Long tenantId;

	@Encrypt
	@ApiModelProperty(value = "子账户id")
	private Long userId;

	@ApiModelProperty(value = "同步时间")
	private Date syncTime;

	@ApiModelProperty(value = "更新人")
	private String lastUpdateBy;

	/**
	 * Has no default here, so delFlag is absent from the JSON whenever it was never set.
	 */
	@ApiModelProperty(value = "删除标识")
	private String delFlag;

	@ApiModelProperty(value = "绑定员工信息")
	private Employee bindEmployee;

	@ApiModelProperty(value = "绑定子账号信息")
	private User bindUser;

	@ApiModelProperty(value = "所属部门")
	private OuterUnit outerUnit;

	@ApiModelProperty(value = "员工编码")
	private String employeeNo;

	@ApiModelProperty(value = "英文名")
	private String englishName;

	@ApiModelProperty(value = "邮箱")
	private String email;

	@ApiModelProperty(value = "生日")
	private String birthday;

	@ApiModelProperty(value = "员工状态")
	private String employeeStatus;

	@ApiModelProperty(value = "职级")
	private String jobGrade;

	/**
	 * The request type has no such field, so this id exists only on the outbound side and is
	 * dropped from the JSON while it is null.
	 */
	@Encrypt
	@ApiModelProperty(value = "员工id")
	private Long employeeId;

	@Override
	public Class<? extends SecurityToken> associateEntityClass() {
		return OuterEmployee.class;
	}
}
