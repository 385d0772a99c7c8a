/*
 * Declares column-metadata lookups for driver sessions, either for a named table or for the result
 * columns of a query. Both methods throw CommonException driver.no_implement by default, so an
 * implementation overrides only the lookups its data source supports. The annotations mark
 * caching, column desensitizing and the security scope of each argument.
 */
package org.torraro.starter.driver.core.session;

import io.pelnetro.core.exception.CommonException;

import java.util.List;

import org.torraro.starter.driver.core.infra.annotations.Desensitize;
import org.torraro.starter.driver.core.infra.annotations.EnabledCache;
import org.torraro.starter.driver.core.infra.annotations.Security;
import org.torraro.starter.driver.core.infra.constant.DesensitizeScope;
import org.torraro.starter.driver.core.infra.constant.SecurityScope;
import org.torraro.starter.driver.core.infra.meta.Column;

/**
 * 驱动组件 - 字段元数据
 */
public interface MetaDataSession {

    /**
     * 表的字段
     */
    @EnabledCache
    @Desensitize(scope = DesensitizeScope.COLUMN)
    default List<Column> columnMetaData(@Security(scope = SecurityScope.SCHEMA) String schema,
                                        @Security(scope = SecurityScope.TABLE) String tableName) {
        throw new CommonException("driver.no_implement");
    }

    /**
     * 查询语句结果的字段
     */
    @Desensitize(scope = DesensitizeScope.COLUMN)
    default List<Column> columnMetaDataBySql(@Security(scope = SecurityScope.SCHEMA) String schema,
                                             @Security(scope = SecurityScope.SQL) String sql) {
        // A driver that does not override this cannot describe query result columns, and callers
        // get driver.no_implement.
        throw new CommonException("driver.no_implement");
    }
}
