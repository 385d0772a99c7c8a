package org.torraro.platform.app.service.datasync.provider.cdnk.entity;

import java.io.Serializable;

import lombok.Data;

/**
 * 人员（外部库 hpfm_outer_employee 的一行，含明细）
 */
@Data
public class CdnkEmployee implements Serializable {
    /** 外部人员ID **/
    private String outUserId;
    /** 员工姓名 **/
    private String employeeName;
    /** 员工编码 **/
    private String employeeNo;
    /** 英文名 **/
    private String englishName;
    /** 性别 **/
    private String gender;
    /** 出生日期 **/
    private String birthday;
    /** 手机 **/
    private String mobile;
    /** 邮箱 **/
    private String email;
    /** 所属部门ID **/
    private String unitId;
    /** 岗位 **/
    private String position;
    /** 岗位编码 **/
    private String positionCode;
    /** 职级 **/
    private String jobGrade;
    /** 员工状态 **/
    private String employeeStatus;
    /** 启用标识 **/
    private String enableFlag;
    /** 排序 **/
    private Integer sort;
    /** 人员明细 **/
    private CdnkEmployeeDetail detail;
}
