/*
 * Pairs a department ID marked @Encrypt with its name and a primary-position flag, which is held
 * as a string.
 */
package org.torraro.platform.api.controller.dto;

import lombok.Data;

import org.torraro.starter.keyencrypt.core.Encrypt;

/**
 * 员工所在部门
 */
@Data
public class UnitExtendDTO {

    @Encrypt
    private Long unitId;
    private String unitName;
    /**
     * 是否主岗部门：1 是，0 否
     */
    private String primaryPositionFlag;
}
