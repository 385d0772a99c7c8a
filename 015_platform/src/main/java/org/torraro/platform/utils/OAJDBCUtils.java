/*
 * Reads employee and department rows from an external database over plain JDBC and maps each row
 * onto a DTO by reflection. Spring creates the bean and passes three configuration values to
 * instance setters that write static fields, so the static query methods depend on that bean
 * having been created first. Each call to the private list routine opens its own connection
 * through DriverManager and closes the connection, statement and result set when the try block
 * ends. Both public methods share that routine and differ only in SQL text and target type.
 */
package org.torraro.platform.utils;

import io.pelnetro.core.exception.CommonException;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.Column;

import org.torraro.platform.api.dto.EmployeeBjetyyDiffRequest;
import org.torraro.platform.api.dto.UnitBjetyyDiffRequest;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * 帮助类: OA数据库JDBC查询，连接取自配置 torraro.platform.oa.url / username / password
 */
@Component
public class OAJDBCUtils {

    private static final Logger LOGGER = LoggerFactory.getLogger(OAJDBCUtils.class);

    /**
     * The LEFT JOIN keeps employees whose DeptID matches no department; their department columns
     * come back as SQL NULL, and getString then sets those fields to null.
     */
    private static final String EMPLOYEE_SQL = "SELECT e.EmplID, e.EmplNO, e.EmplName, e.DeptID, d.DeptCode, d.DeptName"
            + " FROM Employee e LEFT JOIN Department d ON d.DeptID = e.DeptID ORDER BY e.EmplID";
    private static final String UNIT_SQL = "SELECT DeptID, DeptCode, DeptName FROM Department ORDER BY DeptID";

    /**
     * Static and written only by the setters below, so every caller of the static methods shares
     * the same connection settings.
     */
    private static String url;
    private static String username;
    private static String password;

    @Value("${torraro.platform.oa.url}")
    public void setUrl(String url) {
        OAJDBCUtils.url = url;
    }

    @Value("${torraro.platform.oa.username}")
    public void setUsername(String username) {
        OAJDBCUtils.username = username;
    }

    @Value("${torraro.platform.oa.password}")
    public void setPassword(String password) {
        OAJDBCUtils.password = password;
    }

    /**
     * 查询OA人员（含所属部门）
     */
    public static List<EmployeeBjetyyDiffRequest> listEmployeeDTO() {
        return list(EMPLOYEE_SQL, EmployeeBjetyyDiffRequest.class);
    }

    /**
     * 查询OA部门
     */
    public static List<UnitBjetyyDiffRequest> listUnitVO() {
        return list(UNIT_SQL, UnitBjetyyDiffRequest.class);
    }

    /**
     * 执行查询，按字段上 @Column 的列名（不区分大小写）取值
     */
    private static <T> List<T> list(String sql, Class<T> type) {
        List<T> result = new ArrayList<>();
        try (Connection connection = DriverManager.getConnection(url, username, password);
             Statement statement = connection.createStatement();
             ResultSet resultSet = statement.executeQuery(sql)) {
            ResultSetMetaData metaData = resultSet.getMetaData();
            Map<String, Integer> columns = new HashMap<>();
            for (int i = 1; i <= metaData.getColumnCount(); i++) {
                // Labels are lower-cased so that the @Column lookup ignores case; if two columns
                // share a label, the later index overwrites the earlier one in the map.
                columns.put(metaData.getColumnLabel(i).toLowerCase(), i);
            }
            while (resultSet.next()) {
                // The target type needs an accessible no-argument constructor; without one
                // getDeclaredConstructor or newInstance throws a ReflectiveOperationException,
                // which the catch below turns into a CommonException.
                T row = type.getDeclaredConstructor().newInstance();
                // Only fields declared on the type itself are scanned, not inherited ones; a field
                // without @Column, or whose column is absent from the result, keeps its default
                // value.
                for (Field field : type.getDeclaredFields()) {
                    Column column = field.getAnnotation(Column.class);
                    Integer index = column == null ? null : columns.get(column.name().toLowerCase());
                    if (index != null) {
                        field.setAccessible(true);
                        // Every value is read with getString, so each mapped field has to be a
                        // String; any other field type makes field.set throw
                        // IllegalArgumentException, which the catch below does not handle.
                        field.set(row, resultSet.getString(index));
                    }
                }
                result.add(row);
            }
        } catch (SQLException | ReflectiveOperationException e) {
            LOGGER.error("查询OA数据失败", e);
            throw new CommonException(e.getMessage());
        }
        return result;
    }
}
