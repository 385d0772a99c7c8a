/*
 * MyBatis plugin on Executor.update, which covers insert, update and delete statements. It fills
 * audit fields on AuditDomain parameters before the statement runs and adjusts the version
 * afterward. For a Map parameter every value is audited, so entities passed as named mapper
 * arguments are handled too.
 */
package io.pelnetro.mybatis.interceptor;

import java.util.Date;
import java.util.Map;

import org.apache.ibatis.executor.Executor;
import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.mapping.SqlCommandType;
import org.apache.ibatis.plugin.Interceptor;
import org.apache.ibatis.plugin.Intercepts;
import org.apache.ibatis.plugin.Invocation;
import org.apache.ibatis.plugin.Signature;

import io.pelnetro.core.oauth.CustomUserDetails;
import io.pelnetro.core.oauth.DetailsHelper;
import io.pelnetro.mybatis.annotation.ModifyAudit;
import io.pelnetro.mybatis.domain.AuditDomain;

/**
 * 审计字段填写：新增时写创建人/时间与版本号 1，新增和更新时写最后更新人/时间（实体带 {@link ModifyAudit}）；
 * 按主键更新成功后对象的版本号加 1
 */
@Intercepts(@Signature(type = Executor.class, method = "update", args = {MappedStatement.class, Object.class}))
public class AuditInterceptor implements Interceptor {

    @Override
    public Object intercept(Invocation invocation) throws Throwable {
        MappedStatement statement = (MappedStatement) invocation.getArgs()[0];
        Object parameter = invocation.getArgs()[1];
        // An entity passed under several keys is audited once for each key.
        if (parameter instanceof Map) {
            for (Object value : ((Map<?, ?>) parameter).values()) {
                audit(statement.getSqlCommandType(), value);
            }
        } else {
            audit(statement.getSqlCommandType(), parameter);
        }
        Object result = invocation.proceed();
        String id = statement.getId();
        // The version is raised only for a non-Map AuditDomain parameter, a positive row count,
        // and an id ending in .updateByPrimaryKey or .updateByPrimaryKeySelective. For example,
        // version 5 becomes 6. A zero count, when no row matched, leaves the object unchanged.
        if (parameter instanceof AuditDomain && result instanceof Integer && (Integer) result > 0
                && (id.endsWith(".updateByPrimaryKey") || id.endsWith(".updateByPrimaryKeySelective"))) {
            // the version column was raised by the update; keep the object in step with the row
            AuditDomain domain = (AuditDomain) parameter;
            if (domain.getObjectVersionNumber() != null) {
                domain.setObjectVersionNumber(domain.getObjectVersionNumber() + 1);
            }
        }
        return result;
    }

    private void audit(SqlCommandType type, Object parameter) {
        if (!(parameter instanceof AuditDomain)) {
            return;
        }
        AuditDomain domain = (AuditDomain) parameter;
        // A version the caller has already set is kept on insert. Only null becomes 1.
        if (type == SqlCommandType.INSERT && domain.getObjectVersionNumber() == null) {
            domain.setObjectVersionNumber(1L);
        }
        // The version default applies to every AuditDomain, but the creator and update fields are
        // filled only when the concrete class carries @ModifyAudit.
        if (!domain.getClass().isAnnotationPresent(ModifyAudit.class)) {
            return;
        }
        CustomUserDetails user = DetailsHelper.getUserDetails();
        // With no logged-in user, or a user without an id, -1 is recorded.
        Long userId = user == null || user.getUserId() == null ? -1L : user.getUserId();
        // One timestamp per audit call, so on insert the creation date and last-update date are
        // equal.
        Date now = new Date();
        if (type == SqlCommandType.INSERT) {
            domain.setCreatedBy(userId);
            domain.setCreationDate(now);
        }
        if (type == SqlCommandType.INSERT || type == SqlCommandType.UPDATE) {
            domain.setLastUpdatedBy(userId);
            domain.setLastUpdateDate(now);
        }
    }
}
