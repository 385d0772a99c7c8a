/*
 * Declares the schema-level operations of a driver session: listing schemas, reading the current
 * schema, and running a query, a paged query or a row count inside a named schema. Every method is
 * a default that throws CommonException with the key driver.no_implement, so an implementing
 * driver overrides only what it supports, and a call to anything else fails with that key. The
 * schema and SQL parameters are tagged with Security scopes and results with Desensitize scopes;
 * schemaList is also marked EnabledCache.
 */
package org.torraro.starter.driver.core.session;

import io.pelnetro.core.exception.CommonException;

import java.util.List;
import java.util.Map;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;
import org.torraro.starter.driver.core.infra.annotations.Desensitize;
import org.torraro.starter.driver.core.infra.annotations.EnabledCache;
import org.torraro.starter.driver.core.infra.annotations.Security;
import org.torraro.starter.driver.core.infra.constant.DesensitizeScope;
import org.torraro.starter.driver.core.infra.constant.SecurityScope;

/**
 * 驱动组件 - schema 及 schema 内的查询
 */
public interface SchemaSession {

    /**
     * 全部 schema
     */
    @EnabledCache
    @Desensitize(scope = DesensitizeScope.SCHEMA)
    default List<String> schemaList() {
        throw new CommonException("driver.no_implement");
    }

    /**
     * 当前连接的 schema
     */
    default String currentDB() {
        // Callers of a driver that does not override this get the exception, not a null schema.
        throw new CommonException("driver.no_implement");
    }

    /**
     * 在 schema 下执行查询
     */
    @Desensitize(scope = DesensitizeScope.BASE)
    default List<Map<String, Object>> executeOneQuery(@Security(scope = SecurityScope.SCHEMA) String schema,
                                                      @Security(scope = SecurityScope.SQL) String sql) {
        throw new CommonException("driver.no_implement");
    }

    /**
     * 在 schema 下分页查询
     */
    @Desensitize(scope = DesensitizeScope.BASE)
    default Page<Map<String, Object>> executeOneQuery(@Security(scope = SecurityScope.SCHEMA) String schema,
                                                      @Security(scope = SecurityScope.SQL) String sql,
                                                      Pageable pageable) {
        // The paged query is a separate overload, so overriding the plain executeOneQuery does not
        // supply this one.
        throw new CommonException("driver.no_implement");
    }

    /**
     * 查询结果行数
     */
    default Long queryCount(@Security(scope = SecurityScope.SCHEMA) String schema,
                            @Security(scope = SecurityScope.SQL) String sql) {
        // A Long result leaves room for counts beyond the int range.
        throw new CommonException("driver.no_implement");
    }
}
