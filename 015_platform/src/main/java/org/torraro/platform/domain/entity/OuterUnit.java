/*
 * Row of hpfm_outer_unit that links a unit to its parent through parentUnitId and keeps its name
 * and id paths, with Lombok-generated accessors and audit fields from AuditDomain.
 */
package org.torraro.platform.domain.entity;

import io.pelnetro.mybatis.annotation.ModifyAudit;
import io.pelnetro.mybatis.annotation.VersionAudit;
import io.pelnetro.mybatis.domain.AuditDomain;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
@EqualsAndHashCode(of = "id")
@VersionAudit
@ModifyAudit
@Table(name = "hpfm_outer_unit")
public class OuterUnit extends AuditDomain implements Serializable {

    public static final String FIELD_DEL_FLAG = "delFlag";
    public static final String FIELD_TENANT_ID = "tenantId";
    public static final String FIELD_PROVIDER = "provider";
    public static final String FIELD_UNIT_ID = "unitId";
    public static final String FIELD_PARENT_UNIT_ID = "parentUnitId";

    @Id
    @GeneratedValue
    private Long id;

    private String provider;

    private String unitId;

    private String parentUnitId;

    private String unitName;

    private String unitFullPath;

    private String unitIdFullPath;

    private String unitType;

    private String isVirtualFlag;

    private Integer sort;

    private Date syncTime;

    private String delFlag = "0";

    private Long tenantId;

    /**
     * Neither status nor outData is mapped to a column; they only carry values in memory.
     */
    @Transient
    private Integer status;

    @Transient
    private Object outData;
}
