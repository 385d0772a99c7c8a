/*
 * Carries a department's fields to clients and leaves null fields out of the JSON. The four ID
 * fields marked @Encrypt are handled by the key-encryption starter, while tenantId and the other
 * fields stay plain.
 */
package org.torraro.platform.api.controller.dto;

import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.Data;

import org.torraro.starter.keyencrypt.core.Encrypt;

/**
 * 部门
 */
@Data
@JsonInclude(JsonInclude.Include.NON_NULL)
public class UnitDto {

    @Encrypt
    private Long unitId;
    private Long tenantId;
    private String unitCode;
    private String unitName;
    private String unitTypeCode;
    @Encrypt
    private Long companyId;
    @Encrypt
    private Long unitCompanyId;
    @Encrypt
    private Long parentUnitId;
    private String parentUnitName;
    private String levelPath;
    private Integer orderSeq;
    private Integer supervisorFlag;
    private Integer enabledFlag;
}
