package org.torraro.starter.driver.core.session;

import io.pelnetro.core.exception.CommonException;

import java.util.List;
import java.util.Map;

import org.torraro.starter.driver.core.domain.entity.Payload;
import org.torraro.starter.driver.core.domain.entity.ResponseData;
import org.torraro.starter.driver.core.infra.meta.Column;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.Pageable;

/**
 * Operations for non-SQL sources. Page and Pageable here are Spring Data types, unlike the
 * pelnetro Page in MybatisSqlSession. Every default throws "driver.no_implement".
 */
public interface NoSqlSession {

    default List<Column> getCsvColumns(String filePath, String delimiter, Boolean skipHeader) {
        throw new CommonException("driver.no_implement");
    }

    default ResponseData<?> get(Payload payload) {
        throw new CommonException("driver.no_implement");
    }

    default Page<Map<String, Object>> executePreview(String schema, String tableName, Pageable pageable) {
        throw new CommonException("driver.no_implement");
    }

}
