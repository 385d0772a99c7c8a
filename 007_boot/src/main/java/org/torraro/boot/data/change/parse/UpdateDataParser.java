/*
 * Captures an update by reading matching rows with the statement's WHERE clause before it runs,
 * then re-reading the same rows by key afterward, so each pair holds a row's old and new values.
 */
package org.torraro.boot.data.change.parse;

import java.util.List;
import java.util.Map;

import org.torraro.boot.data.change.dto.MybatisInvocation;

/**
 * 更新数据更新解析器
 */
public class UpdateDataParser extends AbstractDataParser {



    @Override
    public List<Map<String, Object>> parseBefore(MybatisInvocation mybatisInvocation) throws Throwable {
        return queryBeforeAffectedData(mybatisInvocation);
    }

    @Override
    public List<Map<String, Object>> parseAfter(MybatisInvocation mybatisInvocation, List<Map<String, Object>> beforeData) throws Throwable {
        return queryAfterAffectedData(mybatisInvocation,beforeData);
    }
}
