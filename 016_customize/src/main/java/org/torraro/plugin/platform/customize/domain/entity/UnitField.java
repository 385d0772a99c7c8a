/*
 * Maps one platform field of a unit in hpfm_cusz_unit_field. It extends BaseField rather than
 * AuditDomain but is still marked for version and modify auditing. Its widget is transient and
 * held only in memory.
 */
package org.torraro.plugin.platform.customize.domain.entity;

import com.fasterxml.jackson.annotation.JsonInclude;

import io.pelnetro.mybatis.annotation.ModifyAudit;
import io.pelnetro.mybatis.annotation.VersionAudit;
import lombok.Getter;
import lombok.Setter;

import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * 个性化单元的平台字段
 */
@Getter
@Setter
@VersionAudit
@ModifyAudit
@JsonInclude(JsonInclude.Include.NON_NULL)
@Table(name = "hpfm_cusz_unit_field")
public class UnitField extends BaseField {

    @Id
    @GeneratedValue
    private Long id;
    private Long unitId;
    private Integer fieldVisible;
    @Transient
    private UnitFieldWidget widget;
}
