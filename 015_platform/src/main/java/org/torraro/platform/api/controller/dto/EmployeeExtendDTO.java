/*
 * Carries one employee's profile together with extension attributes such as job grade, duties and
 * several yes/no flags, and pairs each coded field with a text field for its description. Jackson
 * leaves out every null field when it writes the object, so a client sees only what was filled in.
 * Four list fields are marked @Transient and hold batches of employee numbers, employee ids, unit
 * ids and a further id list named orEmployeeIds beside the single-record fields. All methods are
 * plain getters and setters with no checks, so nothing in this class validates, defaults or
 * converts a value.
 */
package org.torraro.platform.api.controller.dto;

import com.fasterxml.jackson.annotation.JsonInclude;

import io.swagger.annotations.ApiModelProperty;

import java.time.LocalDate;
import java.util.Date;
import java.util.List;

import javax.persistence.Id;
import javax.persistence.Transient;

import org.torraro.boot.platform.lov.annotation.LovValue;
import org.torraro.mybatis.annotation.DataSecurity;
import org.torraro.starter.keyencrypt.core.Encrypt;

/**
 * 扩展
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class EmployeeExtendDTO {

    @ApiModelProperty(value = "员工id")
    @Encrypt
    @Id
    private Long employeeId;
    @ApiModelProperty(value = "员工编码")
    private String employeeNum;
    @ApiModelProperty(value = "员工姓名")
    private String name;
    @ApiModelProperty(value = "员工英文姓名")
    private String nameEn;
    @ApiModelProperty(value = "出生日期")
    private LocalDate birthday;
    @ApiModelProperty(value = "电子邮件")
    private String email;
    @ApiModelProperty(value = "移动电话")
    private String mobile;
    @ApiModelProperty(value = "入职日期")
    private LocalDate entryDate;
    /**
     * Holds a numeric code here, while EmployeeExtendDataExportVO carries a text genderName
     * instead, so copying between the two classes means turning this number into display text.
     */
    @ApiModelProperty(value = "性别")
    private Integer gender;
    @ApiModelProperty(value = "ID")
    private String certificateId;
    @ApiModelProperty(value = "状态")
    @DataSecurity(always = false)
    private String status;
    private String statusName;
    @ApiModelProperty(value = "启用状态")
    private Integer enabledFlag;
    @ApiModelProperty(value = "部门Id")
    @Encrypt
    private Long unitId;
    @ApiModelProperty(value = "部门名称")
    private String unitName;
    /**
     * Held as a String although employeeId is a Long, so comparing or copying between the two
     * needs a conversion, for example Long.valueOf on this value, which throws
     * NumberFormatException for non-numeric text.
     */
    @ApiModelProperty(value = "汇报上级员工id")
    private String superiorEmployeeId;
    @ApiModelProperty(value = "汇报上级员工编码")
    private String superiorEmployeeNum;
    /**
     * Holds the value-set code itself, and jobGradeMeaning holds its description. The same
     * code-plus-Meaning pairing repeats for assetManageFlag, entrustFlag and entrustedFlag against
     * HPFM.FLAG, and for duties against IBEC.DUTIES.
     */
    @ApiModelProperty(value = "职级")
    @LovValue(lovCode = "IBEC.JOBGRADE")
    private String jobGrade;
    @ApiModelProperty(value = "职级描述")
    private String jobGradeMeaning;
    @ApiModelProperty(value = "电子签名uuid")
    private String fileUuid;
    @ApiModelProperty(value = "是否资产管理员 值集:HPFM.FLAG")
    @LovValue(lovCode = "HPFM.FLAG")
    private String assetManageFlag;
    @ApiModelProperty(value = "是否资产管理员描述")
    private String assetManageFlagMeaning;
    @ApiModelProperty(value = "是否授权人 值集:HPFM.FLAG")
    @LovValue(lovCode = "HPFM.FLAG")
    private String entrustFlag;
    @ApiModelProperty(value = "是否授权人描述")
    private String entrustFlagMeaning;
    @ApiModelProperty(value = "是否被授权人 值集:HPFM.FLAG")
    @LovValue(lovCode = "HPFM.FLAG")
    private String entrustedFlag;
    @ApiModelProperty(value = "是否被授权人描述")
    private String entrustedFlagMeaning;
    @ApiModelProperty(value = "职务")
    @LovValue(lovCode = "IBEC.DUTIES")
    private String duties;
    @ApiModelProperty(value = "职务描述")
    private String dutiesMeaning;
    @ApiModelProperty(value = "租户id")
    private Long tenantId;
    /**
     * A java.util.Date, unlike the LocalDate birthday and entryDate, so it keeps the time of day
     * down to the millisecond and not just the calendar day.
     */
    @ApiModelProperty(value = "最后改动时间")
    private Date after;
    @ApiModelProperty(value = "员工编号集合")
    @Transient
    private List<String> employeeNums;
    @ApiModelProperty(value = "员工id集合")
    @Transient
    private List<Long> employeeIds;
    @ApiModelProperty(value = "部门id集合")
    @Encrypt
    @Transient
    private List<Long> unitIdList;
    @ApiModelProperty(value = "员工id集合,sql中查询条件为or的员工")
    @Encrypt
    @Transient
    private List<Long> orEmployeeIds;

    @ApiModelProperty(value = "岗位描述")
    private String positionName;

    /**
     * A numeric flag rather than a Boolean, so null, 0 and 1 are three distinct states, and a null
     * value drops the property from the JSON entirely.
     */
    @ApiModelProperty(value = "是否只查询主岗，批量查询员工分配的岗位 新加此参数查询")
    private Integer primaryPositionFlag;

    @ApiModelProperty(value = "学生/校外人员 值集:HPFM.FLAG")
    private String studentFlag;

    /**
     * The accessors copy nothing and check nothing: each setter stores the argument as given, null
     * included, and each getter returns the field as stored.
     */
    public Integer getPrimaryPositionFlag() {
        return primaryPositionFlag;
    }

    public void setPrimaryPositionFlag(Integer primaryPositionFlag) {
        this.primaryPositionFlag = primaryPositionFlag;
    }

    public String getPositionName() {
        return positionName;
    }

    public void setPositionName(String positionName) {
        this.positionName = positionName;
    }

    public String getAssetManageFlag() {
        return assetManageFlag;
    }

    public void setAssetManageFlag(String assetManageFlag) {
        this.assetManageFlag = assetManageFlag;
    }

    public String getAssetManageFlagMeaning() {
        return assetManageFlagMeaning;
    }

    public void setAssetManageFlagMeaning(String assetManageFlagMeaning) {
        this.assetManageFlagMeaning = assetManageFlagMeaning;
    }

    public String getJobGradeMeaning() {
        return jobGradeMeaning;
    }

    public void setJobGradeMeaning(String jobGradeMeaning) {
        this.jobGradeMeaning = jobGradeMeaning;
    }

    public String getJobGrade() {
        return jobGrade;
    }

    public void setJobGrade(String jobGrade) {
        this.jobGrade = jobGrade;
    }

    public Long getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(Long employeeId) {
        this.employeeId = employeeId;
    }

    public String getEmployeeNum() {
        return employeeNum;
    }

    public void setEmployeeNum(String employeeNum) {
        this.employeeNum = employeeNum;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNameEn() {
        return nameEn;
    }

    public void setNameEn(String nameEn) {
        this.nameEn = nameEn;
    }

    public LocalDate getBirthday() {
        return birthday;
    }

    public void setBirthday(LocalDate birthday) {
        this.birthday = birthday;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public LocalDate getEntryDate() {
        return entryDate;
    }

    public void setEntryDate(LocalDate entryDate) {
        this.entryDate = entryDate;
    }

    public Integer getGender() {
        return gender;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public String getCertificateId() {
        return certificateId;
    }

    public void setCertificateId(String certificateId) {
        this.certificateId = certificateId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusName() {
        return statusName;
    }

    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    public Integer getEnabledFlag() {
        return enabledFlag;
    }

    public void setEnabledFlag(Integer enabledFlag) {
        this.enabledFlag = enabledFlag;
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

    public String getSuperiorEmployeeId() {
        return superiorEmployeeId;
    }

    public void setSuperiorEmployeeId(String superiorEmployeeId) {
        this.superiorEmployeeId = superiorEmployeeId;
    }

    public String getSuperiorEmployeeNum() {
        return superiorEmployeeNum;
    }

    public void setSuperiorEmployeeNum(String superiorEmployeeNum) {
        this.superiorEmployeeNum = superiorEmployeeNum;
    }

    public Long getTenantId() {
        return tenantId;
    }

    public void setTenantId(Long tenantId) {
        this.tenantId = tenantId;
    }

    public String getFileUuid() {
        return fileUuid;
    }

    public void setFileUuid(String fileUuid) {
        this.fileUuid = fileUuid;
    }

    public Date getAfter() {
        return after;
    }

    public void setAfter(Date after) {
        this.after = after;
    }


    /**
     * Returns the stored list itself, so a caller that adds to it or clears it changes this DTO.
     * The same holds for employeeIds, unitIdList and orEmployeeIds.
     */
    public List<String> getEmployeeNums() {
        return employeeNums;
    }

    public void setEmployeeNums(List<String> employeeNums) {
        this.employeeNums = employeeNums;
    }

    public List<Long> getEmployeeIds() {
        return employeeIds;
    }

    public void setEmployeeIds(List<Long> employeeIds) {
        this.employeeIds = employeeIds;
    }

    public String getEntrustFlag() {
        return entrustFlag;
    }

    public void setEntrustFlag(String entrustFlag) {
        this.entrustFlag = entrustFlag;
    }

    public String getEntrustFlagMeaning() {
        return entrustFlagMeaning;
    }

    public void setEntrustFlagMeaning(String entrustFlagMeaning) {
        this.entrustFlagMeaning = entrustFlagMeaning;
    }

    public String getEntrustedFlag() {
        return entrustedFlag;
    }

    public void setEntrustedFlag(String entrustedFlag) {
        this.entrustedFlag = entrustedFlag;
    }

    public String getEntrustedFlagMeaning() {
        return entrustedFlagMeaning;
    }

    public void setEntrustedFlagMeaning(String entrustedFlagMeaning) {
        this.entrustedFlagMeaning = entrustedFlagMeaning;
    }

    public String getDuties() {
        return duties;
    }

    public void setDuties(String duties) {
        this.duties = duties;
    }

    public String getDutiesMeaning() {
        return dutiesMeaning;
    }

    public void setDutiesMeaning(String dutiesMeaning) {
        this.dutiesMeaning = dutiesMeaning;
    }

    public List<Long> getUnitIdList() {
        return unitIdList;
    }

    public void setUnitIdList(List<Long> unitIdList) {
        this.unitIdList = unitIdList;
    }

    public List<Long> getOrEmployeeIds() {
        return orEmployeeIds;
    }

    public void setOrEmployeeIds(List<Long> orEmployeeIds) {
        this.orEmployeeIds = orEmployeeIds;
    }

    public String getStudentFlag() {
        return studentFlag;
    }

    public void setStudentFlag(String studentFlag) {
        this.studentFlag = studentFlag;
    }
}
