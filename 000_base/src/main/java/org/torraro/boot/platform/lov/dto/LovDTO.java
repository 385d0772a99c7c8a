/*
 * Value-set header row, filled by BeanPropertyRowMapper from hpfm_lov columns.
 */
package org.torraro.boot.platform.lov.dto;

import lombok.Data;

/**
 * 值集头
 */
@Data
public class LovDTO {

    private Long lovId;
    private String lovCode;
    private String lovName;
    private Long tenantId;
}
