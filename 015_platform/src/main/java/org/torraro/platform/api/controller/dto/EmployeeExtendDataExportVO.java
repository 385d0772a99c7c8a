/*
 * Holds the flattened text of one employee row for a data export: number, name, gender as text,
 * mobile, unit and position names, and job grade with its description. Unlike EmployeeExtendDTO it
 * keeps gender as a display string and carries two pairs of unit and position names, a major pair
 * and a plain pair. Beyond Swagger descriptions it has one @LovValue annotation, and its accessors
 * store and return values without checks.
 */
package org.torraro.platform.api.controller.dto;

import io.swagger.annotations.ApiModelProperty;

import java.util.List;

import org.torraro.boot.platform.lov.annotation.LovValue;

public class EmployeeExtendDataExportVO {
    @ApiModelProperty(value = "员工编码")
    private String employeeNum;
    @ApiModelProperty(value = "员工姓名")
    private String name;
    @ApiModelProperty(value = "性别")
    private String genderName;
    @ApiModelProperty(value = "移动电话")
    private String mobile;
    /**
     * majorUnitName and majorPositionName sit beside unitName and positionName, and both unit
     * fields carry the same description text, so the field name, not the description, is what
     * tells them apart.
     */
    @ApiModelProperty(value = "主岗部门")
    private String majorUnitName;

    @ApiModelProperty(value = "主岗")
    private String majorPositionName;
    @ApiModelProperty(value = "主岗部门")
    private String unitName;
    @ApiModelProperty(value = "主岗")
    private String positionName;

    @ApiModelProperty(value = "职级")
    @LovValue(lovCode = "IBEC.JOBGRADE")
    private String jobGrade;

    /**
     * A list of employee ids carried on the row beside the single employeeId below. Its getter
     * returns the stored list itself, so changes a caller makes to it show up here.
     */
    @ApiModelProperty(value = "部门列表")
    private List<Long> employeeIds;
    @ApiModelProperty(value = "职级描述")
    private String jobGradeMeaning;

    @ApiModelProperty(value = "员工id")
    private Long employeeId;

    /**
     * Integer rather than Boolean, so null stays distinct from 0, and callers must test the value
     * rather than rely on a default.
     */
    @ApiModelProperty(value = "是否只查询主岗，批量查询员工分配的岗位 新加此参数查询")
    private Integer primaryPositionFlag;

    public Long getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(Long employeeId) {
        this.employeeId = employeeId;
    }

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

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public String getGenderName() {
        return genderName;
    }

    public void setGenderName(String genderName) {
        this.genderName = genderName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMajorUnitName() {
        return majorUnitName;
    }

    public void setMajorUnitName(String majorUnitName) {
        this.majorUnitName = majorUnitName;
    }

    public String getMajorPositionName() {
        return majorPositionName;
    }

    public void setMajorPositionName(String majorPositionName) {
        this.majorPositionName = majorPositionName;
    }

    public List<Long> getEmployeeIds() {
        return employeeIds;
    }

    public void setEmployeeIds(List<Long> employeeIds) {
        this.employeeIds = employeeIds;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmployeeNum() {
        return employeeNum;
    }

    public void setEmployeeNum(String employeeNum) {
        this.employeeNum = employeeNum;
    }

    public String getJobGrade() {
        return jobGrade;
    }

    public void setJobGrade(String jobGrade) {
        this.jobGrade = jobGrade;
    }

    public String getJobGradeMeaning() {
        return jobGradeMeaning;
    }

    public void setJobGradeMeaning(String jobGradeMeaning) {
        this.jobGradeMeaning = jobGradeMeaning;
    }
}
