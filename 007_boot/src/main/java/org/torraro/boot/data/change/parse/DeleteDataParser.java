/*
 * Captures a delete: the before rows are read with the statement's own WHERE clause before it
 * runs, and the after side is always an empty list.
 */
package org.torraro.boot.data.change.parse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.torraro.boot.data.change.dto.MybatisInvocation;

/**
 * 删除数据更新解析器
 */
public class DeleteDataParser extends AbstractDataParser {

    @Override
    public List<Map<String, Object>> parseBefore(MybatisInvocation mybatisInvocation) throws Throwable {
        return queryBeforeAffectedData(mybatisInvocation);
    }

    @Override
    public List<Map<String, Object>> parseAfter(MybatisInvocation mybatisInvocation, List<Map<String, Object>> beforeData) throws Throwable {
        //删除之后无数据
        List<Map<String, Object>> afterData = new ArrayList<>();
        // This empty list makes buildChangeData pair every deleted row with a null after map.
        return afterData;
    }
}
