/*
 * Describes one plugin data source of a tenant. settingInfo is parsed into connection Properties
 * by DriverUtil, and options holds further pool parameters as JSON.
 */
package org.torraro.starter.driver.core.infra.vo;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 插件数据源信息
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class PluginDatasourceVO {
    private Long tenantId;
    private String datasourceCode;
    /**
     * 数据库类型，如 POSTGRESQL、MYSQL
     */
    private String dbType;
    private String driverClass;
    /**
     * 连接配置，JSON 对象（如 enabledCache、cacheExpire）
     */
    private String settingInfo;
    /**
     * 连接池附加参数，JSON 对象
     */
    private String options;
}
