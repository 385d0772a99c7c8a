/*
 * Records the import outcome of one filter field, with the same key, status, message and args
 * fields as the configured-field log entry.
 */
package org.torraro.plugin.platform.customize.export.entity;

import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.Getter;
import lombok.Setter;


/**
 * 导入日志中的筛选字段
 */
@Getter
@Setter
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CuszTenantImportFilterFieldLogEntity {

    private String importUniqueKey;
    private String fieldAlias;
    private String status;
    private String message;
    private Object[] args;
}
