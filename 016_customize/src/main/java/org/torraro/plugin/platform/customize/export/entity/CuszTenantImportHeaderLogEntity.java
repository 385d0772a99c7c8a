/*
 * Maps one row of hpfm_cusz_import_header_log, the top-level record of a tenant import with its
 * status and date.
 */
package org.torraro.plugin.platform.customize.export.entity;

import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.Getter;
import lombok.Setter;

import java.util.Date;

import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 租户个性化导入日志头
 */
@Getter
@Setter
@JsonInclude(JsonInclude.Include.NON_NULL)
@Table(name = "hpfm_cusz_import_header_log")
public class CuszTenantImportHeaderLogEntity {

    @Id
    @GeneratedValue
    private Long id;
    private Long tenantId;
    private String status;
    /**
     * A java.util.Date, so it holds a time as well as a day.
     */
    private Date date;
}
