/*
 * Holds a column name, tenant ID and object ID as one column permission key, with Lombok-generated
 * accessors, equality and builder.
 */
package org.torraro.starter.driver.core.infra.vo;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * <p> 字段权限权限码 </p>
 *
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class ColumnPermissionKeyVO {

    private String column;
    private Long tenantId;
    private Long objectId;
}
