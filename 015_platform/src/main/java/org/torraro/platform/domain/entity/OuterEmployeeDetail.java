/*
 * Persistent record of extra personnel details for a user, mapped to the
 * hpfm_outer_employee_detail table and carrying the audit fields of AuditDomain. Lombok generates
 * the accessors, toString, equals and hashCode, and the JSON annotation leaves null properties out
 * of serialized output.
 */
package org.torraro.platform.domain.entity;

import com.fasterxml.jackson.annotation.JsonInclude;

import io.pelnetro.mybatis.annotation.ModifyAudit;
import io.pelnetro.mybatis.annotation.VersionAudit;
import io.pelnetro.mybatis.domain.AuditDomain;
import io.swagger.annotations.ApiModelProperty;

import java.util.Date;

import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
@VersionAudit
@ModifyAudit
@JsonInclude(value = JsonInclude.Include.NON_NULL)
@Table(name = "hpfm_outer_employee_detail")
public class OuterEmployeeDetail extends AuditDomain {
    private static final long serialVersionUID = 561766524389015345L;

    /**
     * Each FIELD_ constant holds the Java property name of the matching field below rather than a
     * column name.
     */
    public static final String FIELD_ID = "id";
    public static final String FIELD_DEL_FLAG = "delFlag";
    public static final String FIELD_TENANT_ID = "tenantId";
    public static final String FIELD_USER_ID = "userId";
    public static final String FIELD_OUT_USER_ID = "outUserId";
    public static final String FIELD_STAFFING_TYPE = "staffingType";
    public static final String FIELD_CARD_CODE = "cardCode";
    public static final String FIELD_ENTRY_DATE = "entryDate";
    public static final String FIELD_PERSON_TYPE = "personType";
    public static final String FIELD_IS_QUI = "isQui";
    public static final String FIELD_DIMISSION_DATE = "dimissionDate";
    public static final String FIELD_EDUCATION = "education";

    @ApiModelProperty("主键")
    @Id
    @GeneratedValue
    private Long id;

    /**
     * New instances start with the flag at "0" unless a caller or mapper sets another value.
     */
    private String delFlag = "0";

    @ApiModelProperty("租户ID")
    private Long tenantId;

    @ApiModelProperty("用户id")
    private Long userId;

    @ApiModelProperty("外部用户id")
    private String outUserId;

    @ApiModelProperty("人员编制类型")
    private String staffingType;

    @ApiModelProperty("身份证号")
    private String cardCode;

    @ApiModelProperty("入职时间")
    private Date entryDate;

    @ApiModelProperty("人员类型")
    private String personType;

    @ApiModelProperty("是否离职退休:0否,1是")
    private String isQui;

    @ApiModelProperty("离职时间")
    private Date dimissionDate;

    @ApiModelProperty("学历(1 博士 2 硕士 3 研究生 4 本科 5 专科 6 高中 7 初中 8 小学)")
    private String education;
}
