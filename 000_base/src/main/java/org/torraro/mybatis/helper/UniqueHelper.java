/*
 * Checks that no other row already holds the values of any unique constraint declared on the
 * entity's @Table. For each constraint it builds a COUNT query over the constraint's columns and
 * reads each value from the bean property derived from the column name. It excludes the entity's
 * own row by primary key and returns false at the first constraint with a match.
 */
package org.torraro.mybatis.helper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.PropertyAccessorFactory;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.support.JdbcUtils;

import io.pelnetro.core.convertor.ApplicationContextHelper;

/**
 * 唯一性校验：按实体 {@link Table#uniqueConstraints()} 查询是否已有其他记录（主键不同）占用相同取值
 */
public final class UniqueHelper {

    private UniqueHelper() {
    }

    /**
     * 实体的每个唯一约束都未被其他记录占用时为 true
     */
    public static boolean valid(Object entity) {
        Table table = entity.getClass().getAnnotation(Table.class);
        // Without @Table, or with no unique constraints, there is nothing to check.
        if (table == null || table.uniqueConstraints().length == 0) {
            return true;
        }
        BeanWrapper wrapper = PropertyAccessorFactory.forBeanPropertyAccess(entity);
        Field idField = idField(entity.getClass());
        // A null key, as on a record not yet inserted, means no row is excluded from the count
        // below.
        Object id = idField == null ? null : wrapper.getPropertyValue(idField.getName());
        JdbcTemplate jdbcTemplate = ApplicationContextHelper.getContext().getBean(JdbcTemplate.class);
        for (UniqueConstraint constraint : table.uniqueConstraints()) {
            StringBuilder sql = new StringBuilder("SELECT COUNT(*) FROM ").append(table.name()).append(" WHERE 1 = 1");
            List<Object> args = new ArrayList<>();
            for (String column : constraint.columnNames()) {
                // Column names map to properties by underscore conversion, so user_name is read
                // from userName.
                Object value = wrapper.getPropertyValue(JdbcUtils.convertUnderscoreNameToPropertyName(column));
                // Null values are matched with IS NULL, because = ? never matches NULL in SQL.
                sql.append(" AND ").append(column).append(value == null ? " IS NULL" : " = ?");
                if (value != null) {
                    args.add(value);
                }
            }
            if (id != null) {
                // The key column name comes from the id field name by putting an underscore before
                // each capital and lowering the case, so tenantId becomes tenant_id.
                sql.append(" AND ").append(idField.getName().replaceAll("([A-Z])", "_$1").toLowerCase()).append(" <> ?");
                args.add(id);
            }
            // One query runs per constraint through the application's JdbcTemplate bean, with
            // arguments in the same order as the placeholders were appended.
            Integer count = jdbcTemplate.queryForObject(sql.toString(), Integer.class, args.toArray());
            if (count != null && count > 0) {
                return false;
            }
        }
        return true;
    }

    private static Field idField(Class<?> type) {
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(Id.class)) {
                    return field;
                }
            }
        }
        return null;
    }
}
