/*
 * Declares the components a driver session hands out: a schema setter plus extractors for schemas,
 * tables, primary keys, indexes, table structure and paging SQL. Every accessor's default body
 * throws a CommonException keyed "driver.no_implement". A driver therefore overrides only the
 * components it provides, and asking for any other one fails at call time rather than returning
 * null.
 */
package org.torraro.starter.driver.core.session;

import io.pelnetro.core.exception.CommonException;

import org.torraro.starter.driver.core.session.function.extractor.PageSqlExtractor;
import org.torraro.starter.driver.core.session.function.extractor.SchemaExtractor;
import org.torraro.starter.driver.core.session.function.extractor.TableExtractor;
import org.torraro.starter.driver.core.session.function.extractor.TableIndexExtractor;
import org.torraro.starter.driver.core.session.function.extractor.TablePkExtractor;
import org.torraro.starter.driver.core.session.function.extractor.TableStructureExtractor;
import org.torraro.starter.driver.core.session.function.setter.SchemaSetter;

/**
 * 驱动组件 - Session组件注入
 */
public interface SessionTool {
    default SchemaSetter schemaSetter() {
        throw new CommonException("driver.no_implement");
    }

    default SchemaExtractor schemaExtractor() {
        throw new CommonException("driver.no_implement");
    }

    default TableExtractor tableExtractor() {
        throw new CommonException("driver.no_implement");
    }

    default TablePkExtractor tablePkExtractor() {
        throw new CommonException("driver.no_implement");
    }

    default TableIndexExtractor tableIndexExtractor() {
        throw new CommonException("driver.no_implement");
    }

    default TableStructureExtractor tableStructureExtractor() {
        throw new CommonException("driver.no_implement");
    }

    /**
     * As with every accessor here, the default never yields null, so callers must expect this
     * exception from drivers that do not override it.
     */
    default PageSqlExtractor pageSqlExtractor() {
        throw new CommonException("driver.no_implement");
    }
}
