/*
 * Applies data security around each DriverSession call made through the proxy. getSecurity reads
 * the @Security arguments into a map keyed by scope and stores @QueryParam arguments in
 * QueryParamHolder; needSecurity then decides whether the call is filtered at all. A filtered call
 * runs in a fixed order: permission check, pre-SQL handling, the real call, shielding of the
 * result, then desensitization of the shielded result. In row-filter-only mode the permission step
 * is skipped, and the later steps get a privilege of type ALL_NO with an empty map. Failures in
 * the target are rethrown as a CommonException.
 */
package org.torraro.starter.driver.core.security.proxy;

import io.pelnetro.core.convertor.ApplicationContextHelper;
import io.pelnetro.core.exception.CommonException;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.EnumMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.collections4.MapUtils;
import org.torraro.starter.driver.core.infra.annotations.Desensitize;
import org.torraro.starter.driver.core.infra.annotations.QueryParam;
import org.torraro.starter.driver.core.infra.annotations.Security;
import org.torraro.starter.driver.core.infra.constant.SecurityScope;
import org.torraro.starter.driver.core.infra.context.QueryParamHolder;
import org.torraro.starter.driver.core.infra.meta.Tuple;
import org.torraro.starter.driver.core.infra.vo.PluginDatasourceVO;
import org.torraro.starter.driver.core.infra.vo.SecurityAccessPrivilegeVO;
import org.torraro.starter.driver.core.security.PrivilegeMap;
import org.torraro.starter.driver.core.security.SecurityHelper;
import org.torraro.starter.driver.core.security.context.SecurityPrivilegeHolder;
import org.torraro.starter.driver.core.security.handler.DesensitizationHandler;
import org.torraro.starter.driver.core.security.handler.PermissionHandler;
import org.torraro.starter.driver.core.security.handler.PreSqlHandler;
import org.torraro.starter.driver.core.security.handler.ShieldHandler;
import org.torraro.starter.driver.core.session.DriverSession;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.Assert;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

public class DriverSessionInvocationHandler implements InvocationHandler {
    private static final Logger log = LoggerFactory.getLogger(DriverSessionInvocationHandler.class);

    private final DriverSession driverSession;
    private final PermissionHandler permissionHandler;
    private final PreSqlHandler preSqlHandler;
    private final ShieldHandler shieldHandler;
    private final DesensitizationHandler desensitizationHandler;
    private final String datasourceCode;
    private final String dbType;

    private final SecurityHelper securityHelper;

    public DriverSessionInvocationHandler(DriverSession driverSession, PluginDatasourceVO pluginDatasourceVO) {
        this.datasourceCode = pluginDatasourceVO.getDatasourceCode();
        this.dbType = pluginDatasourceVO.getDbType();
        // This is null when there is no Spring context; needSecurity then returns false, so every
        // call goes straight to the session.
        this.securityHelper = Optional.ofNullable(ApplicationContextHelper.getContext())
                .map(context -> context.getBean(SecurityHelper.class))
                .orElse(null);
        this.driverSession = driverSession;
        // All four handlers share the session this handler wraps, not the proxy, so their own
        // calls on it don't pass back through invoke here.
        this.permissionHandler = new PermissionHandler(driverSession);
        this.preSqlHandler = new PreSqlHandler(driverSession);
        this.shieldHandler = new ShieldHandler(driverSession);
        this.desensitizationHandler = new DesensitizationHandler(driverSession, datasourceCode);
    }


    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        // Runs before the security decision, so @QueryParam values are stored and required
        // @Security arguments are checked even on calls that end up unfiltered.
        Map<SecurityScope, Object> security = getSecurity(method, args);
        if (!needSecurity(method, security)) {
            return invoke(method, args);
        }

        // securityHelper is non-null here because needSecurity already checked it.
        if (securityHelper.isOnlyRowFilter()) {
            log.debug("only row filter ,no access filter");
            SecurityAccessPrivilegeVO securityAccessPrivilegeVO = new SecurityAccessPrivilegeVO();
            securityAccessPrivilegeVO.setPrivilegeMap(new PrivilegeMap());
            securityAccessPrivilegeVO.setType("ALL_NO");

            preSqlHandler.handle(method, args, this.datasourceCode, security, securityAccessPrivilegeVO);
            Object result = invoke(method, args);
            Object shieldResult = shieldHandler.handle(security, securityAccessPrivilegeVO, method, result);
            return desensitizationHandler.handle(security, method, shieldResult);
        }

        log.debug("use security ...");

        // Privileges are looked up by this datasource code; permissionHandler runs first, so if it
        // throws, neither the SQL step nor the session call runs.
        SecurityAccessPrivilegeVO privilege = SecurityPrivilegeHolder.get(this.datasourceCode);
        permissionHandler.handle(security, privilege);
        preSqlHandler.handle(method, args, this.datasourceCode, security, privilege);
        Object result = invoke(method, args);
        // Desensitization receives the shielded result, not the raw one, so swapping these two
        // steps changes what desensitization sees.
        Object shieldResult = shieldHandler.handle(security, privilege, method, result);
        return desensitizationHandler.handle(security, method, shieldResult);
    }

    private Object invoke(Method method, Object[] args) {
        try {
            return method.invoke(driverSession, args);
        } catch (Throwable e) {
            log.error("invoke driverSession method error", e);
            throw getTargetCommonException(e);
        }
    }

    /**
     * 获取真实的异常类
     * 返回时候把异常信息返回
     *
     * @param e 异常
     */
    private CommonException getTargetCommonException(Throwable e) {
        // Walks the cause chain: for example, an InvocationTargetException wrapping a
        // CommonException returns that CommonException, while a chain with no CommonException is
        // wrapped from its innermost cause and keeps that cause's message.
        if (e instanceof CommonException) {
            return (CommonException) e;
        }
        Throwable cause = e.getCause();
        if (cause != null) {
            return getTargetCommonException(cause);
        }
        return new CommonException(e.getMessage(), e);
    }

    private boolean needSecurity(Method method, Map<SecurityScope, Object> security) {
        // Every condition must hold: no skip flag on the request, a helper that is present and
        // enabled for this dbType, a thread switch that is not false, and either a Desensitize
        // annotation or at least one non-null @Security argument.
        return !skipSecurity() && securityHelper != null
                && securityHelper.isSecurityEnabled(dbType)
                // null值默认安全策略启用
                && (securityHelper.getSecurityThreadLocal().get() == null || securityHelper.getSecurityThreadLocal().get())
                && (
                method.isAnnotationPresent(Desensitize.class)
                        || MapUtils.isNotEmpty(security)
        );
    }

    private boolean skipSecurity() {
        ServletRequestAttributes requestAttributes = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
        if (requestAttributes != null) {
            HttpServletRequest request = requestAttributes.getRequest();
            // String.valueOf turns a missing attribute into "null", so only a value that reads
            // "true", in any letter case, skips security.
            Object header = request.getAttribute("threadSkipSecurity");
            return Boolean.TRUE.toString().equalsIgnoreCase(String.valueOf(header));
        }
        // Outside an HTTP request there is nowhere to read the flag from, so security is not
        // skipped.
        return false;
    }

    private Map<SecurityScope, Object> getSecurity(Method method, Object[] args) {
        String driverName = this.driverSession.getClass().getSimpleName();
        boolean existsSecurity = false;
        EnumMap<SecurityScope, Object> map = new EnumMap<>(SecurityScope.class);
        Annotation[][] parameterAnnotations = method.getParameterAnnotations();
        for (int i = 0; i < parameterAnnotations.length; i++) {
            Annotation[] parameterAnnotation = parameterAnnotations[i];
            for (Annotation annotation : parameterAnnotation) {
                if (annotation instanceof Security) {
                    // Logs only once per call, however many parameters carry @Security.
                    if (!existsSecurity) {
                        log.info("{} proxy validate permission, target method: {}", driverName, method.getName());
                        existsSecurity = true;
                    }
                    Security security = (Security) annotation;
                    SecurityScope scope = security.scope();
                    boolean required = security.required();
                    Object paramValue = args[i];
                    if (required) {
                        // Spring's Assert throws IllegalArgumentException for a null required
                        // argument, before the target is called.
                        Assert.notNull(paramValue, String.format("param [%s] must bot be null", method.getParameters()[i].getName()));
                    }
                    // Null optional arguments are left out, so they don't count toward
                    // needSecurity; if two parameters share a scope, the later value is kept.
                    if (Objects.nonNull(paramValue)) {
                        map.put(scope, paramValue);
                    }
                } else if (annotation instanceof QueryParam) {
                    QueryParam queryParam = (QueryParam) annotation;
                    // Each @QueryParam argument is stored with its declared type, including null
                    // values.
                    QueryParamHolder.setParam(Tuple.builder().first(queryParam.type()).second(args[i]).build());
                }
            }
        }
        return map;
    }
}
