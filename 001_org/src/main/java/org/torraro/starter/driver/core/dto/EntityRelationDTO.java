/*
 * One column-to-column reference, such as a foreign key. Each side is identified by catalog,
 * schema, table and column, with the reference fields naming the target.
 */
package org.torraro.starter.driver.core.dto;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 表关联
 *
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class EntityRelationDTO {

    private String tableCatalog;

    private String tableSchema;

    private String tableName;

    private String columnName;

    private String referenceTableCatalog;

    private String referenceTableSchema;

    private String referenceTableName;

    private String referenceColumnName;
}
