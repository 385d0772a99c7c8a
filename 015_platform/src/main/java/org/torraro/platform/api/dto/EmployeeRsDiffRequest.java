/*
 * Request holder for rows of the personnel-sync difference table. It has hand-written accessors
 * and no Lombok. Null fields are left out of the JSON, and id is marked both as the persistence
 * key and for key encryption.
 */
package org.torraro.platform.api.dto;

import com.fasterxml.jackson.annotation.JsonInclude;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.persistence.Id;

import org.torraro.starter.keyencrypt.core.Encrypt;

/**
 * 人事对接差异表Request
 */
@ApiModel("人事对接差异表Request")
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class EmployeeRsDiffRequest {

    @ApiModelProperty(value = "主键id")
    @Id
    @Encrypt
    private Long id;
    @ApiModelProperty(value = "租户ID")
    private Long tenantId;
    @ApiModelProperty(value = "是否删除")
    private String delFlag;
    @ApiModelProperty(value = "接口员工姓名")
    private String name;
    @ApiModelProperty(value = "职工号")
    private String employeeNum;
    /**
     * synStatus is a String, so the codes in its description must be compared as text such as "1",
     * not as integers.
     */
    @ApiModelProperty(value = "0:一致,1:差异,2:新增,3:校验失败")
    private String synStatus;

    //
    // getter/setter
    // ------------------------------------------------------------------------------

    public Long getId() {
        return id;
    }

    /**
     * The setters do no checks. Every value, null included, is stored as given.
     */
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

    public String getSynStatus() {
        return synStatus;
    }

    public void setSynStatus(String synStatus) {
        this.synStatus = synStatus;
    }
}
