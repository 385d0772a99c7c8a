/*
 * Runs a parameterized query on a JDBC connection the caller supplies and returns each row as a
 * map from lower-cased column label to value; an empty result gives an empty list.
 */
package org.torraro.boot.data.change.utils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 直接在 JDBC 连接上执行查询; 连接由调用方管理, 此处不关闭
 */
public class SqlExecuteUtil {

    private SqlExecuteUtil() {
    }

    /**
     * 执行查询, 每行以 列名(小写) -> 值 返回
     *
     * @param connection 连接
     * @param sql        查询语句
     * @param params     按顺序绑定的参数, 可为 null
     * @return 结果行
     */
    public static List<Map<String, Object>> executeSql(Connection connection, String sql, List<Object> params) throws SQLException {
        List<Map<String, Object>> result = new ArrayList<>();
        // Try-with-resources closes the statement and the result set, while the connection stays
        // open.
        try (PreparedStatement ps = connection.prepareStatement(sql)) {
            if (params != null) {
                for (int i = 0; i < params.size(); i++) {
                    // JDBC parameter indexes start at 1, so params.get(0) binds to the first
                    // placeholder.
                    ps.setObject(i + 1, params.get(i));
                }
            }
            try (ResultSet rs = ps.executeQuery()) {
                ResultSetMetaData metaData = rs.getMetaData();
                while (rs.next()) {
                    // Sized to the column count so each row map holds all columns without
                    // resizing.
                    Map<String, Object> row = new HashMap<>(metaData.getColumnCount());
                    for (int i = 1; i <= metaData.getColumnCount(); i++) {
                        // Lower-casing uses the default locale; labels that differ only in case,
                        // or repeat, share one key, and the later column's value wins.
                        row.put(metaData.getColumnLabel(i).toLowerCase(), rs.getObject(i));
                    }
                    result.add(row);
                }
            }
        }
        return result;
    }
}
