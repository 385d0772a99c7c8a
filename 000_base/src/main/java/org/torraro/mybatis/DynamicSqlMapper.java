package org.torraro.mybatis;

import java.util.List;
import java.util.Map;

/**
 * 执行 MyBatis 动态 SQL（可含 #{} ${} 与 if/foreach 等标签）的映射器
 */
public interface DynamicSqlMapper {

    /**
     * 查询
     *
     * @param sql   动态 SQL
     * @param param 参数
     * @return 行，字段顺序与结果集一致
     */
    List<Map<String, Object>> selectList(String sql, Object param);

    /**
     * 执行更新语句
     *
     * @param sql 动态 SQL
     * @return 影响行数
     */
    int update(String sql);
}
