/*
 * Audited entity for table hpfm_cusz_config, holding a tenant's display settings for one unit:
 * title, maximum columns, page size, lines shown, filter order and default filter.
 */
package org.torraro.plugin.platform.customize.domain.entity;

import com.fasterxml.jackson.annotation.JsonInclude;

import io.pelnetro.mybatis.annotation.ModifyAudit;
import io.pelnetro.mybatis.annotation.VersionAudit;
import io.pelnetro.mybatis.domain.AuditDomain;
import lombok.Getter;
import lombok.Setter;

import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 租户的单元配置
 */
@Getter
@Setter
@VersionAudit
@ModifyAudit
@JsonInclude(JsonInclude.Include.NON_NULL)
@Table(name = "hpfm_cusz_config")
public class Config extends AuditDomain {

    /**
     * The key is generated on insert.
     */
    @Id
    @GeneratedValue
    private Long id;
    private Long tenantId;
    private Long unitId;
    private Long unitTitle;
    /**
     * Null fields are left out of JSON because of NON_NULL.
     */
    private Long maxCol;
    private Integer pageSize;
    private Integer showLines;
    private String filterSort;
    private Integer sortedEnabled;
    private String defaultFilter;
}
