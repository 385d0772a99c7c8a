/*
 * Read model returned by listDepartmentByCondition, holding a subset of the Unit columns and not
 * extending AuditDomain.
 */
package org.torraro.plugin.platform.hr.api.dto;

import lombok.Data;

/**
 * 组织
 */
@Data
public class UnitDTO {

    private Long unitId;
    private Long tenantId;
    private String unitCode;
    private String unitName;
    private String unitTypeCode;
    private Long parentUnitId;
    private String levelPath;
    private Integer enabledFlag;
}
