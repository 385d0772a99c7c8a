/*
 * Maps hpfm_unit, the same table as the Unit entity, with a narrower set of columns.
 */
package org.torraro.platform.domain.entity;

import io.pelnetro.mybatis.domain.AuditDomain;

import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Getter;
import lombok.Setter;

/**
 * 组织（部门扩展查询的实体）
 */
@Getter
@Setter
@Table(name = "hpfm_unit")
public class UnitExtend extends AuditDomain {

    private static final long serialVersionUID = 1L;

    @Id
    private Long unitId;
    private Long tenantId;
    private String unitCode;
    private String unitName;
    private String unitTypeCode;
    private Long companyId;
    private Long unitCompanyId;
    private Long parentUnitId;
    private String levelPath;
    private Integer orderSeq;
    private Integer enabledFlag;
}
