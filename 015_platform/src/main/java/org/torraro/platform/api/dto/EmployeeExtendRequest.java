package org.torraro.platform.api.dto;

import java.util.List;

import lombok.Data;

import org.torraro.starter.keyencrypt.core.Encrypt;

/**
 * 员工扩展导出条件
 */
@Data
public class EmployeeExtendRequest {

    /**
     * 员工ID，为空不限
     */
    @Encrypt
    private List<Long> employeeIds;

    /**
     * 员工姓名（模糊）
     */
    private String employeeName;
}
