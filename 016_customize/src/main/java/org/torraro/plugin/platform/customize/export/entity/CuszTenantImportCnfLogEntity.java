/*
 * Records the import outcome of one configured field for the import log. It is keyed by the
 * importUniqueKey that copy4Import assigns.
 */
package org.torraro.plugin.platform.customize.export.entity;

import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.Getter;
import lombok.Setter;

import java.util.Map;

/**
 * 导入日志中的配置字段
 */
@Getter
@Setter
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CuszTenantImportCnfLogEntity {

    private String importUniqueKey;
    private String fieldAlias;
    private String fieldCode;
    private String modelCode;
    private String custType;
    private String status;
    private String message;
    /**
     * Extra values stored alongside message.
     */
    private Object[] args;
    private Map<String, Map<String, String>> _tls;
}
