/*
 * Maps a row of hpfm_outer_employee, an employee record supplied by an outside provider. It holds
 * profile fields, the outer user id and unit, and links to a local user and employee through
 * userId, employeeId and bindFlag. Lombok generates accessors, chained setters that return this,
 * toString and a no-arg constructor. Equality and hashing use only id, so two unsaved instances
 * whose ids are both null compare equal. The @Transient fields carry the bound Employee and User,
 * raw outer data, the outer unit and the detail in memory only.
 */
package org.torraro.platform.domain.entity;

import io.pelnetro.mybatis.annotation.ModifyAudit;
import io.pelnetro.mybatis.annotation.VersionAudit;
import io.pelnetro.mybatis.domain.AuditDomain;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;
import lombok.experimental.Accessors;

import org.torraro.boot.iam.domain.entity.User;
import org.torraro.plugin.platform.hr.domain.entity.Employee;

@VersionAudit
@ModifyAudit
@Table(name = "hpfm_outer_employee")
@NoArgsConstructor
@Data
@EqualsAndHashCode(of = {"id"})
@Accessors(chain = true)
@ToString
public class OuterEmployee extends AuditDomain implements Serializable {

    // Property-name constants cover only eleven of the fields; positionCode, employeeNo, syncTime
    // and the others have none.
    public static final String FIELD_ID = "id";
    public static final String FIELD_PROVIDER = "provider";
    public static final String FIELD_EMPLOYEE_NAME = "employeeName";
    public static final String FIELD_GENDER = "gender";
    public static final String FIELD_UNIT_ID = "unitId";
    public static final String FIELD_MOBILE = "mobile";
    public static final String FIELD_POSITION = "position";
    public static final String FIELD_USER_ID = "userId";
    public static final String FIELD_OUT_USER_ID = "outUserId";
    public static final String FIELD_DEL_FLAG = "delFlag";
    public static final String FIELD_TENANT_ID = "tenantId";

    // Only this field takes part in equals and hashCode, so changing it on an instance stored in a
    // HashSet strands that entry.
    @Id
    @GeneratedValue
    private Long id;
    private String provider;
    private String employeeName;
    private String gender;
    private String unitId;
    private String mobile;
    private String position;
    private String outUserId;
    // Defaults to "0", so a newly created outer employee is stored as not deleted.
    private String delFlag = "0";
    private String positionCode;
    private String employeeNo;
    private String englishName;
    private String email;
    private String birthday;
    private String employeeStatus;
    private String jobGrade;
    private Integer sort;
    private Date syncTime;
    // A new instance starts out unbound (BindFlag.NO, 0) and enabled (EnableFlag.YES, 1); callers
    // change these through the chained setters.
    private Integer bindFlag = BindFlag.NO;
    private Integer enableFlag = EnableFlag.YES;
    private Long tenantId;
    private Long userId;
    private Long employeeId;
    // These transient references are filled in memory and are never written to the table.
    @Transient
    private Employee bindEmployee;
    @Transient
    private User bindUser;
    @Transient
    private Object outData;
    @Transient
    private OuterUnit outerUnit;
    /**
     * 员工详情
     */
    @Transient
    private OuterEmployeeDetail detail;

    // Boxed Integer codes for bindFlag: 0 means not bound, 1 means bound and 2 means deleted.
    // Compare them with equals, because the field is an Integer.
    public interface BindFlag {
        Integer NO = 0;

        Integer YES = 1;

        Integer DELETED = 2;
    }

    // Codes for enableFlag: 0 means disabled and 1 means enabled, with enabled as the field's
    // default.
    public interface EnableFlag {
        Integer NO = 0;

        Integer YES = 1;
    }
}
