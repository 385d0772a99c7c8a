/*
 * Records the import outcome of one filter view, holding entries for its fields and a set of error
 * field names.
 */
package org.torraro.plugin.platform.customize.export.entity;

import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.Getter;
import lombok.Setter;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * 导入日志中的筛选视图
 */
@Getter
@Setter
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CuszTenantImportFilterLogEntity {

    private String filterCode;
    private String status;
    private String message;
    private Object[] args;
    private Map<String, Map<String, String>> filterTls;
    /**
     * Both collections start empty rather than null and keep insertion order, so entries come back
     * out in the order they were added.
     */
    private Map<String, CuszTenantImportFilterFieldLogEntity> filterFieldLogMap = new LinkedHashMap<>();
    private Set<String> errorFields = new LinkedHashSet<>();
}
