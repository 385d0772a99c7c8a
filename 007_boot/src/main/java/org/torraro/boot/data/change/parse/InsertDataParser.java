/*
 * Captures an insert, which has nothing to read beforehand, so parseBefore returns an empty list.
 * parseAfter runs after the insert executes: it builds placeholder rows holding only key values
 * and re-reads the inserted rows by those keys. Key values come first from the parameter object,
 * using the statement's key property when one is set, and otherwise from the SQL via
 * KeyGeneratorHelper. When no key value is found, nothing is re-read and the insert produces no
 * ChangeData.
 */
package org.torraro.boot.data.change.parse;

import io.pelnetro.mybatis.domain.EntityColumn;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.apache.commons.collections4.CollectionUtils;
import org.torraro.boot.data.change.dto.MybatisInvocation;
import org.torraro.boot.data.change.helper.KeyGeneratorHelper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 新增数据更新解析器
 */
public class InsertDataParser extends AbstractDataParser {

    private static final Logger logger = LoggerFactory.getLogger(InsertDataParser.class);

    private static final String REWRITING_PARAM_KEY = "collection";

    @Override
    public List<Map<String, Object>> parseBefore(MybatisInvocation mybatisInvocation) throws Throwable {
        return new ArrayList<>();
    }

    @Override
    public List<Map<String, Object>> parseAfter(MybatisInvocation mybatisInvocation, List<Map<String, Object>> beforeData) throws Throwable {

        // The incoming beforeData, the empty list from parseBefore, is replaced by placeholder
        // rows of the form {keyColumn=value}; because this runs after execution, keys that MyBatis
        // wrote back into the parameter can be read.
        beforeData = buildBeforeData(mybatisInvocation);

        if (CollectionUtils.isEmpty(beforeData)) {
            logger.info("there is nothing of before Data");
            return beforeData;
        }

        return queryAfterAffectedData(mybatisInvocation, beforeData);
    }


    /**
     * 动态构建插入之前数据 并没有真实存在, 是一个虚拟的数据(用于生成更新记录使用)
     *
     * @param mybatisInvocation
     * @return
     */
    private List<Map<String, Object>> buildBeforeData(MybatisInvocation mybatisInvocation
    ) {

        List<Map<String, Object>> beforeData = new ArrayList<>();
        String keyProperty;
        String[] keyProperties = mybatisInvocation.getTable().getKeyProperties();
        if (keyProperties != null && keyProperties.length != 0) {
            keyProperty = keyProperties[0];
        } else {
            keyProperty = Optional.ofNullable(mybatisInvocation.getTable().getEntityClassColumns()).orElse(Collections.emptySet()).stream()
                    .filter(EntityColumn::isId).findAny().map(EntityColumn::getProperty).orElse(null);
        }
        String[] keyColumns = mybatisInvocation.getTable().getKeyColumns();
        String keyColumn = keyColumns.length > 0 ? keyColumns[0] : null;

        String keyPropertyForGenerator = keyProperty;
        // The mapped statement's key properties, which MyBatis sets for generated keys, take
        // precedence over the table's key property when values are read from the parameter.
        String[] keyPropertiesForGenerator = mybatisInvocation.getMappedStatement().getKeyProperties();
        if (keyPropertiesForGenerator != null && keyPropertiesForGenerator.length != 0) {
            keyPropertyForGenerator = keyPropertiesForGenerator[0];
        }

        //从参数获取 id, 获取每一条数据
        List<Object> keyValuesFromParameter = KeyGeneratorHelper.findKeyValuesFromParameter(keyPropertyForGenerator, mybatisInvocation.getParameter());

        // Falls back to values taken from the insert SQL when the parameter yields none.
        if (CollectionUtils.isEmpty(keyValuesFromParameter)) {
            keyValuesFromParameter = KeyGeneratorHelper.findKeyValuesFromSql(mybatisInvocation);
        }

        if (CollectionUtils.isNotEmpty(keyValuesFromParameter)) {
            for (Object keyValue : keyValuesFromParameter) {
                // Example: keys [11, 12] with key column ID give [{ID=11}, {ID=12}], which
                // queryAfterAffectedData upper-cases and reads back by ID.
                Map<String, Object> data = new HashMap<>(2);
                data.put(keyColumn, keyValue);
                beforeData.add(data);
            }
        }

        return beforeData;
    }

}
