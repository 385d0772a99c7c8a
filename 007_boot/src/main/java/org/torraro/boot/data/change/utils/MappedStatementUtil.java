/*
 * Derives from an existing MyBatis MappedStatement a new statement that keeps its SQL source,
 * resource, statement type, timeout and database id. The new statement maps each row into a
 * HashMap, turns key generation off and doesn't use the second-level cache. The one-argument form
 * keeps the original command type; the other lets the caller choose one.
 */
package org.torraro.boot.data.change.utils;

import java.util.Collections;
import java.util.HashMap;

import org.apache.ibatis.executor.keygen.NoKeyGenerator;
import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.mapping.ResultMap;
import org.apache.ibatis.mapping.SqlCommandType;

/**
 * MappedStatement 工具类
 */
public class MappedStatementUtil {

    /**
     * Appended to the source id so the derived statement's id never equals the original's.
     */
    private static final String SELECT_SUFFIX = "_DATA_CHANGE_SELECT";

    private MappedStatementUtil() {
    }

    /**
     * 以原 statement 的命令类型构建结果为 HashMap 的 statement
     */
    public static MappedStatement newHashMapMappedStatement(MappedStatement ms) {
        return newHashMapMappedStatement(ms, ms.getSqlCommandType());
    }

    /**
     * 构建一条结果为 HashMap 的查询 statement; SQL 由调用方以 BoundSql 传入。
     * 每次执行前清空一级缓存, 以免同一会话中变更前后的查询取到缓存结果。
     *
     * @param ms             原 statement
     * @param sqlCommandType 命令类型
     * @return 新 statement
     */
    public static MappedStatement newHashMapMappedStatement(MappedStatement ms, SqlCommandType sqlCommandType) {
        String id = ms.getId() + SELECT_SUFFIX;
        // The result map has no explicit column mappings, so the row columns land in the HashMap
        // through the configuration's auto-mapping.
        ResultMap resultMap = new ResultMap.Builder(ms.getConfiguration(), id + "-Inline", HashMap.class,
                Collections.emptyList()).build();
        // The statement is returned without being added to the Configuration.
        return new MappedStatement.Builder(ms.getConfiguration(), id, ms.getSqlSource(), sqlCommandType)
                .resource(ms.getResource())
                .statementType(ms.getStatementType())
                .keyGenerator(NoKeyGenerator.INSTANCE)
                .timeout(ms.getTimeout())
                .resultMaps(Collections.singletonList(resultMap))
                .flushCacheRequired(true)
                .useCache(false)
                .databaseId(ms.getDatabaseId())
                .build();
    }
}
