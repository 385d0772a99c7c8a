/*
 * Carries an outer-employee record into the API, with Lombok generating accessors plus equals and
 * hashCode, and Jackson leaving out null fields when it is serialized. Required text fields are
 * marked @NotBlank and are checked only where bean validation is applied to the object. Besides
 * the flat columns, it can hold the bound Employee, the bound User, the OuterUnit object and a
 * list of unit ids. associateEntityClass names OuterEmployee as the entity class the base type
 * links this DTO to.
 */
package org.torraro.platform.api.dto;

import com.fasterxml.jackson.annotation.JsonInclude;

import io.pelnetro.mybatis.domain.AuditDomain;
import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Date;
import java.util.List;

import javax.persistence.Id;
import javax.validation.constraints.NotBlank;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.torraro.boot.iam.domain.entity.User;
import org.torraro.mybatis.domian.SecurityToken;
import org.torraro.platform.domain.entity.OuterEmployee;
import org.torraro.platform.domain.entity.OuterUnit;
import org.torraro.plugin.platform.hr.domain.entity.Employee;
import org.torraro.starter.keyencrypt.core.Encrypt;

@ApiModel("外部员工表Request")
@Data
@JsonInclude(value = JsonInclude.Include.NON_NULL)
@EqualsAndHashCode(callSuper = true, of = "id")
public class OuterEmployeeRequest extends AuditDomain {

	@Id
	@Encrypt
	@ApiModelProperty(value = "主键")
	private Long id;

	@ApiModelProperty(value = "提供者来源 值集：HPFM.OUTER_PROVIDER")
	@NotBlank
	private String provider;

	@ApiModelProperty(value = "员工姓名")
	@NotBlank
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
	@NotBlank
	private String outUserId;

	@ApiModelProperty(value = "启用状态 值集：HPFM.ENABLED_FLAG")
	@NotBlank
	private String enableFlag;

	@ApiModelProperty(value = "绑定状态 值集：HPFM.OUTER_EMPLOYEE.BIND_STATUS")
	@NotBlank
	private String bindFlag;

	@ApiModelProperty(value = "租户id")
	private Long tenantId;

	@ApiModelProperty(value = "子账户id")
	private Long userId;

	@ApiModelProperty(value = "同步时间")
	private Date syncTime;

	@ApiModelProperty(value = "更新人")
	private String lastUpdateBy;

	@ApiModelProperty(value = "删除标识")
	private String delFlag = "0";

	@ApiModelProperty(value = "绑定员工信息")
	private Employee bindEmployee;

	@ApiModelProperty(value = "绑定用户信息")
	private User bindUser;

	@ApiModelProperty(value = "所属部门")
	private org.torraro.platform.domain.entity.OuterUnit outerUnit;

	/**
	 * Holds several unit ids as a list, next to the single unitId string; the response type has no
	 * such list.
	 */
	@ApiModelProperty(value = "部门列表")
	private List<String> unitIds;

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


	@Override
	public Class<? extends SecurityToken> associateEntityClass() {
		return OuterEmployee.class;
	}
}
