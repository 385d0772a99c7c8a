/*
 * Declares the table-level metadata lookups of a driver session: the tables and views of a schema,
 * and one table's structure as a Table. Both are defaults that throw CommonException with the key
 * driver.no_implement until a driver overrides them. Both are marked EnabledCache and Desensitize,
 * and their schema and table parameters are tagged with Security scopes.
 */
package org.torraro.starter.driver.core.session;

import io.pelnetro.core.exception.CommonException;

import java.util.List;

import org.torraro.starter.driver.core.infra.annotations.Desensitize;
import org.torraro.starter.driver.core.infra.annotations.EnabledCache;
import org.torraro.starter.driver.core.infra.annotations.Security;
import org.torraro.starter.driver.core.infra.constant.DesensitizeScope;
import org.torraro.starter.driver.core.infra.constant.SecurityScope;
import org.torraro.starter.driver.core.infra.meta.Table;

/**
 * 驱动组件 - 表相关操作
 */
public interface TableSession {

    /**
     * schema 下的表与视图
     */
    @EnabledCache
    @Desensitize(scope = DesensitizeScope.TABLE)
    default List<String> tableList(@Security(scope = SecurityScope.SCHEMA) String schema) {
        throw new CommonException("driver.no_implement");
    }

    /**
     * 表结构：字段、主键与索引
     */
    @EnabledCache
    @Desensitize(scope = DesensitizeScope.COLUMN)
    default Table tableStructure(@Security(scope = SecurityScope.SCHEMA) String schema,
                                 @Security(scope = SecurityScope.TABLE) String tableName) {
        throw new CommonException("driver.no_implement");
    }
}
