/*
 * Rewrites the SQL-bearing arguments of an intercepted method through PermissionSqlBuilder. handle
 * walks the method's parameter annotations, and for each parameter marked @Security with scope SQL
 * it replaces args[i] with the permission-checked SQL. Strings are replaced directly and lists are
 * rebuilt element by element. A failure in the builder propagates out of handle.
 */
package org.torraro.starter.driver.core.security.handler;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import org.apache.commons.collections4.CollectionUtils;
import org.torraro.starter.driver.core.infra.annotations.Security;
import org.torraro.starter.driver.core.infra.constant.SecurityScope;
import org.torraro.starter.driver.core.infra.meta.Tuple;
import org.torraro.starter.driver.core.infra.vo.SecurityAccessPrivilegeVO;
import org.torraro.starter.driver.core.session.DriverSession;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PreSqlHandler {

    private static final Logger log = LoggerFactory.getLogger(PreSqlHandler.class);

    private final DriverSession driverSession;

    private final PermissionSqlBuilder permissionSqlBuilder;

    public PreSqlHandler(DriverSession driverSession) {
        this.driverSession = driverSession;
        // One builder per handler. Building it looks up the Redis and DPC beans from the Spring
        // context, so the context must be ready.
        permissionSqlBuilder = new PermissionSqlBuilder(driverSession);
    }


    public void handle(Method method, Object[] args, String datasourceCode, Map<SecurityScope, Object> securityMap, SecurityAccessPrivilegeVO privilege) {
        // The schema comes from the SCHEMA entry of securityMap, which must be a String when
        // present, and otherwise from the session's current database. Every SQL in this call is
        // rewritten against that schema.
        String currentSchema = Optional.ofNullable((String) securityMap.get(SecurityScope.SCHEMA)).orElse(driverSession.currentDB());
        Annotation[][] parameterAnnotations = method.getParameterAnnotations();
        // Index i of the annotation array matches index i of args, so args must hold one value for
        // each declared parameter.
        for (int i = 0; i < parameterAnnotations.length; i++) {
            Annotation[] parameterAnnotation = parameterAnnotations[i];
            for (Annotation annotation : parameterAnnotation) {
                if (annotation instanceof Security){
                    Security security = (Security) annotation;
                    SecurityScope scope = security.scope();
                    if (SecurityScope.SQL.equals(scope)) {
                        // A null argument matches neither branch and stays null.
                        if (args[i] instanceof String) {
                            String sql = (String) args[i];
                            if (Objects.nonNull(sql)) {
                                args[i] = permissionSqlBuilder.rebuildSql(sql, datasourceCode, currentSchema, privilege);
                                log.info("rebuild permission sql:\n {}", args[i]);
                            }
                        }else if(args[i] instanceof List){
                            // A new list replaces the argument, so the caller's list object itself
                            // is not modified. An empty list is left in place.
                            List<Object> sqlList = (List<Object>)args[i];
                            if (CollectionUtils.isNotEmpty(sqlList)) {
                                List<Object> newSqlList = new ArrayList<>();
                                for (Object sql : sqlList) {
                                    Object newSql;
                                    if(sql instanceof String) {
                                        newSql = permissionSqlBuilder.rebuildSql((String)sql, datasourceCode, currentSchema, privilege);
                                        log.info("rebuild permission sql:\n {}", newSql);
                                    }else if(sql instanceof Tuple){
                                        // A Tuple is changed in place and reused, so its first
                                        // element is rewritten as well in any other list that
                                        // holds the same tuple. Its second element passes through
                                        // untouched.
                                        Tuple<String, Map<String, ?>> tuple = (Tuple<String, Map<String, ?>>)sql;
                                        String oneSql = tuple.getFirst();
                                        oneSql = permissionSqlBuilder.rebuildSql(oneSql, datasourceCode, currentSchema, privilege);
                                        tuple.setFirst(oneSql);
                                        newSql = tuple;
                                    }else{
                                        // Elements of any other type are kept as they are.
                                        newSql = sql;
                                    }
                                    newSqlList.add(newSql);
                                }
                                args[i] = newSqlList;
                            }
                        }

                    }
                }
            }
        }
    }

}
