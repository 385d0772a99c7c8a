/*
 * Lists of the Java property names, not the column names, that the audit annotations maintain. The
 * names match the AuditDomain field constants, and both lists are unmodifiable.
 */
package io.pelnetro.mybatis.helper;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * SQL 辅助
 */
public class SqlHelper {

    /**
     * {@code @ModifyAudit} 维护的 WHO 字段
     */
    public static final List<String> MODIFY_AUDIT_FIELDS = Collections.unmodifiableList(
            Arrays.asList("createdBy", "creationDate", "lastUpdatedBy", "lastUpdateDate"));

    /**
     * {@code @VersionAudit} 维护的版本字段
     */
    public static final List<String> VERSION_AUDIT_FIELDS = Collections.singletonList("objectVersionNumber");

    private SqlHelper() {
    }
}
