/*
 * Looks up a localized label for the audit WHO columns. The static set gathers the modify and
 * version audit field names from SqlHelper once, at class load. column checks a field against that
 * set and fetches the description of the matching message.
 */
package org.torraro.boot.monitor.audit.data.handler.converter.column;

import io.pelnetro.mybatis.helper.SqlHelper;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

import org.torraro.core.message.MessageAccessor;

/**
 * WHO字段名称转换器
 *
 */
public class ColumnRemarkPartColumnWhoConverter implements ColumnRemarkPartColumnConverter {

    private static final String WHO_CODE = "info.audit.who_%s";

    private static final Set<String> WHO_FIELDS = new HashSet<>();

    static {
        WHO_FIELDS.addAll(SqlHelper.MODIFY_AUDIT_FIELDS);
        WHO_FIELDS.addAll(SqlHelper.VERSION_AUDIT_FIELDS);
    }

    @Override
    public int getOrder() {
        return -100;
    }

    @Override
    public String column(Class<?> entityClass, String tableName, Field columnField, String fieldName) {
        if (WHO_FIELDS.contains(fieldName)) {
            // Field "abc" becomes message code "info.audit.who_abc". Fields outside the set get
            // null.
            return MessageAccessor.getMessage(String.format(WHO_CODE, fieldName)).getDesc();
        }
        return null;
    }
}
