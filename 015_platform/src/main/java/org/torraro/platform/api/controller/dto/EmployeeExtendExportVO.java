/*
 * Defines a three-column spreadsheet export of employees: @ExcelSheet gives the sheet its Chinese
 * and English names, and each @ExcelColumn fixes a column's header and position, with name at
 * order 0, employee number at 1 and job grade at 2.
 */
package org.torraro.platform.api.controller.dto;

import io.swagger.annotations.ApiModelProperty;

import org.torraro.boot.platform.lov.annotation.LovValue;
import org.torraro.export.annotation.ExcelColumn;
import org.torraro.export.annotation.ExcelSheet;

@ExcelSheet(zh = "员工扩展导出", en = "employeeExtend")
public class EmployeeExtendExportVO {

    @ApiModelProperty(value = "员工姓名")
    @ExcelColumn(zh = "员工姓名", order = 0)
    private String name;

    @ApiModelProperty(value = "员工编码")
    @ExcelColumn(zh = "员工编码", order = 1)
    private String employeeNum;

    @ApiModelProperty(value = "职级")
    @LovValue(lovCode = "IBEC.JOBGRADE")
    @ExcelColumn(zh = "职级", order = 2)
    private String jobGrade;

    @ApiModelProperty(value = "职级描述")
    private String jobGradeMeaning;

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
