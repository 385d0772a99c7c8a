/*
 * A plain bean describing the audit setup for one table of one service: service name, table name,
 * display name and the list of config lines, each with a getter and setter. The ApiModelProperty
 * annotations only document the fields for Swagger.
 */
package org.torraro.boot.monitor.audit.data.dto;

import io.swagger.annotations.ApiModelProperty;

import java.util.List;

/**
 * 数据审计配置: 一个服务的一张表
 */
public class AuditDataConfig {

    @ApiModelProperty("服务名")
    private String serviceName;

    @ApiModelProperty("表名")
    private String tableName;

    @ApiModelProperty("展示名称")
    private String displayName;

    /**
     * Stays null until it is set, so the getter can return null instead of an empty list.
     */
    @ApiModelProperty("配置行")
    private List<AuditDataConfigLine> auditDataConfigLineList;

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public List<AuditDataConfigLine> getAuditDataConfigLineList() {
        return auditDataConfigLineList;
    }

    public void setAuditDataConfigLineList(List<AuditDataConfigLine> auditDataConfigLineList) {
        this.auditDataConfigLineList = auditDataConfigLineList;
    }
}
