/*
 * Contract for running MyBatis-style SQL text with a parameter map against a named schema. Rows
 * come back as ordered ResultMap objects, as lists, single rows, counts or pages, with cached
 * variants, or are streamed through a result handler. Every default except setSqlSessionFactory
 * throws CommonException keyed driver.no_implement. The Security, QueryParam and Desensitize
 * annotations tag the schema argument, the parameter map and the returned columns.
 */
package org.torraro.starter.driver.core.session;

import io.pelnetro.core.domain.Page;
import io.pelnetro.core.exception.CommonException;
import io.pelnetro.mybatis.pagehelper.domain.PageRequest;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.ibatis.session.ResultHandler;
import org.apache.ibatis.session.SqlSessionFactory;
import org.torraro.mybatis.DynamicSqlMapper;
import org.torraro.starter.driver.core.infra.annotations.Desensitize;
import org.torraro.starter.driver.core.infra.annotations.QueryParam;
import org.torraro.starter.driver.core.infra.annotations.Security;
import org.torraro.starter.driver.core.infra.constant.DesensitizeScope;
import org.torraro.starter.driver.core.infra.constant.ParamType;
import org.torraro.starter.driver.core.infra.constant.SecurityScope;
import org.torraro.starter.driver.core.infra.meta.Column;

public interface MybatisSqlSession {

    /**
     * Throws by default even after setSqlSessionFactory has been called, because that default
     * discards its argument.
     */
    default SqlSessionFactory getSqlSessionFactory() {
        throw new CommonException("driver.no_implement");
    }

    /**
     * The schema carries a SCHEMA-scope Security mark and the map a MYBATIS_PARAM QueryParam mark;
     * the same pair recurs on the other annotated query methods.
     */
    default List<ResultMap> selectList(@Security(scope = SecurityScope.SCHEMA) String schema,
                                       String sql,
                                       @QueryParam(type = ParamType.MYBATIS_PARAM) Map<String, Object> paramMap) {
        throw new CommonException("driver.no_implement");
    }

    /**
     * Takes the expiry as a boxed Long with its TimeUnit, so an implementation must decide what a
     * null for either means.
     */
    default List<ResultMap> selectListWithCache(@Security(scope = SecurityScope.SCHEMA) String schema,
                                                String sql,
                                                @QueryParam(type = ParamType.MYBATIS_PARAM) Map<String, Object> paramMap,
                                                Long expire,
                                                TimeUnit timeUnit) {
        throw new CommonException("driver.no_implement");
    }

    /**
     * Passes rows one at a time to the handler instead of returning a list.
     */
    default void selectWithResultHandler(@Security(scope = SecurityScope.SCHEMA) String schema,
                                         String sql,
                                         @QueryParam(type = ParamType.MYBATIS_PARAM) Map<String, Object> paramMap,
                                         ResultHandler<ResultMap> resultHandler) {
        throw new CommonException("driver.no_implement");
    }

    /**
     * Unlike the query methods, neither count overload annotates its schema or parameter map.
     */
    default Long count(String schema,
                       String sql,
                       Map<String, Object> paramMap) {
        throw new CommonException("driver.no_implement");
    }

    /**
     * Same count contract, with a DynamicSqlMapper supplied by the caller.
     */
    default Long count(DynamicSqlMapper sqlMapper, String schema, String sql, Map<String, Object> paramMap) {
        throw new CommonException("driver.no_implement");
    }

    /**
     * Page and PageRequest here are the pelnetro types, not the Spring Data types used by
     * DriverSession.getPageSql and NoSqlSession.
     */
    default Page<ResultMap> page(@Security(scope = SecurityScope.SCHEMA) String schema,
                                 String sql,
                                 @QueryParam(type = ParamType.MYBATIS_PARAM) Map<String, Object> paramMap,
                                 PageRequest pageRequest) {
        throw new CommonException("driver.no_implement");
    }

    /**
     * Page variant of the cached query, taking the same boxed Long expiry and TimeUnit pair as
     * selectListWithCache.
     */
    default Page<ResultMap> pageWithCache(@Security(scope = SecurityScope.SCHEMA) String schema,
                                          String sql,
                                          @QueryParam(type = ParamType.MYBATIS_PARAM) Map<String, Object> paramMap,
                                          PageRequest pageRequest,
                                          Long expire,
                                          TimeUnit timeUnit) {
        throw new CommonException("driver.no_implement");
    }

    /**
     * Empty default: the factory is discarded, so an implementation must override this together
     * with getSqlSessionFactory.
     */
    default void setSqlSessionFactory(SqlSessionFactory sqlSessionFactory) {

    }

    /**
     * The only method here with a Desensitize mark, at COLUMN scope, applied to its returned
     * column list.
     */
    @Desensitize(scope = DesensitizeScope.COLUMN)
    default List<Column> columnMetaDataByMybatisSql(@Security(scope = SecurityScope.SCHEMA) String schema, String select, @QueryParam(type = ParamType.MYBATIS_PARAM) Map<String, Object> paramMap) {
        throw new CommonException("driver.no_implement");
    }

    /**
     * The only method here that returns SQL text rather than data, and the only one that takes no
     * schema.
     */
    default String getMybatisFinalSql(String sql, Map<String, Object> paramMap, boolean validateRequired) {
        throw new CommonException("driver.no_implement");
    }

    /**
     * Returns a single ResultMap rather than a list; the behaviour for zero or several rows is set
     * by the implementation.
     */
    default ResultMap selectOne(@Security(scope = SecurityScope.SCHEMA) String schema,
                                String sql,
                                @QueryParam(type = ParamType.MYBATIS_PARAM) Map<String, Object> paramMap) {
        throw new CommonException("driver.no_implement");
    }
}
