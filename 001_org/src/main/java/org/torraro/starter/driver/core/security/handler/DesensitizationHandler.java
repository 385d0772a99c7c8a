/*
 * Masks sensitive column values in query results according to desensitization rules. handle parses
 * the executed SQL into statement structures through the driver session and loads the effective
 * rule map for each select statement's columns from Redis. It then rewrites matching values in
 * place in the rows of a list, a page or a list of result sets. When the session supports UDFs,
 * rules whose way is not Java-handled are switched off, and the result is returned untouched if no
 * Java-handled rule remains.
 */
package org.torraro.starter.driver.core.security.handler;

import com.alibaba.druid.DbType;
import com.alibaba.druid.sql.parser.ParserException;
import com.alibaba.druid.stat.TableStat;

import io.pelnetro.core.convertor.ApplicationContextHelper;
import io.pelnetro.core.exception.CommonException;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.torraro.core.redis.RedisHelper;
import org.torraro.starter.driver.core.infra.annotations.Desensitize;
import org.torraro.starter.driver.core.infra.constant.DesensitizeScope;
import org.torraro.starter.driver.core.infra.constant.SecurityScope;
import org.torraro.starter.driver.core.infra.meta.Column;
import org.torraro.starter.driver.core.infra.meta.SqlStructure;
import org.torraro.starter.driver.core.infra.util.DataDesensitizeRuleUtil;
import org.torraro.starter.driver.core.infra.vo.DataDesensitizeRuleVO;
import org.torraro.starter.driver.core.session.DriverSession;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.domain.Page;

/**
 * 脱敏处理类
 */
public class DesensitizationHandler {

    private static final Logger log = LoggerFactory.getLogger(DesensitizationHandler.class);

    private static final String CREATE = "create";

    /**
     * Supplies the database type, SQL parsing, column metadata and UDF support that decide which
     * rules apply.
     */
    private final DriverSession driverSession;

    private final RedisHelper redisHelper;

    private final String datasourceCode;

    /**
     * Desensitize ways this class applies itself; rules with any other way are cleared when the
     * session supports UDFs.
     */
    public static final List<String> JAVA_DES = Arrays.asList("AES", "RSA", "SHUFFLE");

    public DesensitizationHandler(DriverSession driverSession, String datasourceCode) {
        this.driverSession = driverSession;
        RedisHelper tmpRedisHelper;
        // Uses the dynamicRedisHelper bean, or the redisHelper bean if that lookup throws.
        try {
            tmpRedisHelper = ApplicationContextHelper.getContext().getBean("dynamicRedisHelper", RedisHelper.class);
        } catch (Exception e) {
            tmpRedisHelper = ApplicationContextHelper.getContext().getBean("redisHelper", RedisHelper.class);
        }
        redisHelper = tmpRedisHelper;
        this.datasourceCode = datasourceCode;
    }


    /**
     * 脱敏处理
     *
     * @param securityMap security数据
     * @param method      代理方法
     * @param result      执行结果
     * @return 安全脱敏处理的结果
     */
    public Object handle(Map<SecurityScope, Object> securityMap, Method method, Object result) {
        Desensitize desensitize = method.getAnnotation(Desensitize.class);
        // Only methods annotated with Desensitize whose scope is BASE are processed; for all
        // others the result is returned unchanged.
        if (desensitize != null) {
            String schemaName = (String) securityMap.get(SecurityScope.SCHEMA);
            DesensitizeScope metaScope = desensitize.scope();
            String driverName = driverSession.getClass().getSimpleName();
            log.info("{} proxy shield data, target method: {}", driverName, method.getName());
            if (metaScope == DesensitizeScope.BASE) {
                // 基础脱敏数据
                String text = (String) securityMap.get(SecurityScope.SQL);
                handle(schemaName, text, result);
            }
        }
        return result;
    }

    public Object handle(String schema, String sql, Object result) {
        List<Map<String, DataDesensitizeRuleVO>> ruleMapList = new ArrayList<>();
        // 创建sql结果集不需要脱敏处理
        if (driverSession.getDbType().equals(DbType.other) && sql.trim().toLowerCase().startsWith(CREATE)) {
            return result;
        }
        List<SqlStructure> sqlStructures;
        try {
            sqlStructures = driverSession.parseSqlStructure(schema, sql);
        } catch (ParserException e) {
            log.warn("parse sql failed, desensitization rejected", e);
            throw new CommonException("parse sql failed, desensitization rejected");
        }
        for (SqlStructure structure : sqlStructures) {
            // 仅select语句的结果需要处理脱敏
            if (TableStat.Mode.Select.equals(structure.getMode())) {
                // 当前查询sql的所有列信息
                List<Column> columns = structure.getColumns();
                if (CollectionUtils.isEmpty(columns)) {
                    // 有些sql语句（union查询）解析后字段为空，需要特殊处理下
                    columns = driverSession.columnMetaDataBySql(schema, structure.getSql());
                }
                // 当前查询sql涉及表，所有的脱敏规则集
                ruleMapList.add(DataDesensitizeRuleUtil.getEffectiveRuleMap(datasourceCode, columns, redisHelper, true));
            }
        }

        AtomicBoolean flag = new AtomicBoolean(false);
        //查询到java已可处理的加密，flag设置为true走标准脱敏约束
        for (Map<String, DataDesensitizeRuleVO> map : ruleMapList) {
            // Replacing the value of an existing key keeps the key set, so desensitizeContent
            // still sees the column but skips it as null.
            map.forEach((key, value) -> {
                if (value != null && JAVA_DES.contains(value.getDesensitizeWay())) {
                    flag.set(true);
                } else {
                    // 若设置非is_supported_udf 当前脱敏规则失效
                    if (driverSession.supportUDF(schema)) {
                        map.put(key, null);
                    }
                }
            });
        }

        // For example, with UDF support and only non-Java rules, every entry was nulled above and
        // the result is returned as is; a single AES rule sets the flag, and Java masking runs for
        // the entries that remain.
        if (driverSession.supportUDF(schema) && !flag.get()) {
            return result;
        }

        if (CollectionUtils.isNotEmpty(ruleMapList)) {
            if (result instanceof Collection) {
                baseCollectionFilter((Collection<?>) result, ruleMapList);
            } else if (result instanceof Page) {
                // A page is treated as one result set, so only the first statement's rules are
                // applied to its content.
                baseCollectionMapFilter(((Page<?>) result).getContent(), ruleMapList.get(0));
            } else {
                log.warn("unknown result type: {}", result.getClass());
            }
        }
        return result;
    }

    /**
     * 根据字段的脱敏规则，对数据进行脱敏处理
     *
     * @param rowData data
     * @param ruleMap 脱敏规则
     */
    private void desensitizeContent(Map<String, Object> rowData, Map<String, DataDesensitizeRuleVO> ruleMap) {
        // For Hive, row keys are cut after their last dot before rule lookup, so t.phone becomes
        // phone. Two keys with the same suffix collapse into one entry holding the later value.
        // Key order is kept, and the row map is refilled in place so callers holding it see the
        // change.
        if (DbType.hive == driverSession.getDbType()){
            Map<String, Object> tempData = new LinkedHashMap<>();

            rowData.forEach((k,v) -> {
                String tempKey = k;
                int index = k.lastIndexOf(".");
                if (index != -1) {
                    tempKey = tempKey.substring(index + 1);
                }
                tempData.put(tempKey, v);
            });

            rowData.clear();
            rowData.putAll(tempData);
        }
        rowData.forEach((key, value) -> {
            // Values are replaced in place; keys with no rule, or whose rule was nulled, keep
            // their original value.
            if (Objects.nonNull(ruleMap.get(String.valueOf(key)))) {
                Object dataDesensitize = DataDesensitizeRuleUtil.getDataDesensitize(ruleMap.get(String.valueOf(key)), value);
                rowData.put(key, dataDesensitize);
            }
        });
    }

    /**
     * 基础数据脱敏处理
     *
     * @param results 查询结果
     * @param ruleMapList 脱敏规则集
     *                    <p>
     *                    X<X<Y></>></>：脱敏处理
     *                    X<X><Y></></>：脱敏处理
     *                    剩余：不处理
     */
    private void baseCollectionFilter(Collection<?> results, List<Map<String, DataDesensitizeRuleVO>> ruleMapList) {
        if (CollectionUtils.isEmpty(results)) {
            return;
        }
        Iterator<?> iterator = results.iterator();

        // The first element decides the shape of the whole result.
        Object result = iterator.next();
        if (result instanceof Collection) {
            // Nested collections are one result set per statement, paired with the rule maps by
            // position. With three maps and two result sets, the third map is applied to the
            // second result set again; result sets beyond the number of maps are left unmasked.
            for (Map<String, DataDesensitizeRuleVO> map : ruleMapList) {
                baseCollectionMapFilter((Collection<?>) result, map);
                if (!iterator.hasNext()) {
                    continue;
                }
                result = iterator.next();
            }
        } else if (result instanceof Page) {
            for (Map<String, DataDesensitizeRuleVO> map : ruleMapList) {
                baseCollectionMapFilter(((Page<?>) result).getContent(), map);
                if (!iterator.hasNext()) {
                    continue;
                }
                result = iterator.next();
            }
        } else if (result instanceof Map) {
            // A flat list of rows uses only the first statement's rule map.
            baseCollectionMapFilter(results, ruleMapList.get(0));
        } else {
            log.warn("unknown result type: {}", result.getClass());
        }
    }

    /**
     * 对{@link Map}类型数据进行脱敏
     *
     * @param results 查询结果
     * @param ruleMap 脱敏规则
     */
    private void baseCollectionMapFilter(Collection<?> results, Map<String, DataDesensitizeRuleVO> ruleMap) {
        // Nothing is done for an empty result or an empty rule map; empty rows are skipped, and
        // rows that are not maps are only logged.
        if (CollectionUtils.isEmpty(results) || MapUtils.isEmpty(ruleMap)) {
            return;
        }
        results.forEach(result -> {
            if (result instanceof Map) {
                if (MapUtils.isEmpty((Map<?, ?>) result)) {
                    return;
                }
                //noinspection unchecked
                desensitizeContent(((Map<String, Object>) result), ruleMap);
            } else {
                log.warn("unknown result type: {}", result.getClass());
            }
        });
    }
}
