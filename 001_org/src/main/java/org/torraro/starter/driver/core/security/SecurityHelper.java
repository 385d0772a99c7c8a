/*
 * Decides whether SQL privilege checks apply, using two Spring properties, the current user's
 * admin flag and the datasource type. It also holds per-thread flags for the check mode.
 */
package org.torraro.starter.driver.core.security;

import io.pelnetro.core.oauth.CustomUserDetails;
import io.pelnetro.core.oauth.DetailsHelper;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import lombok.Data;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Data
@Component
public class SecurityHelper {

    private static final Logger log = LoggerFactory.getLogger(SecurityHelper.class);

    private static final List<String> NOSQL_LIST = Arrays.asList("KAFKA", "FTP", "INFLUXDB", "PRESTO", "MONGODB",
            "REDIS", "ELASTICSEARCH", "SAPRFC");

    @Value("${hdsp.security.enabled:false}")
    private boolean enabledSecurity;
    @Value("${hdsp.security.local-mode:false}")
    private boolean localMode;

    /**
     * Per-thread flags; an unset value reads as false in isOnlyRowFilter.
     */
    private ThreadLocal<Boolean> securityThreadLocal = new ThreadLocal<>();
    private ThreadLocal<Boolean> onlyRowPermissionThreadLocal = new ThreadLocal<>();

    /**
     * 判断是否需要进行 权限拦截
     *
     * @param dbType 数据源类型
     * @return true / false
     */
    public boolean isSecurityEnabled(String dbType) {
        // 如果不是管理员 需要校验权限
        boolean isAdmin = Optional.ofNullable(DetailsHelper.getUserDetails())
                .map(CustomUserDetails::getAdmin)
                .orElse(true);

        log.debug("isAdmin: {}, localMode: {}, enabledSecurity: {}, dbType: {}", isAdmin, localMode, enabledSecurity, dbType);

        // Checks apply only when the security property is on, dbType is not in NOSQL_LIST, and the
        // user is not an admin or local mode is on. Missing user details count as admin, so for
        // example a call with no logged-in user and local mode off returns false.
        return (!isAdmin || localMode)
                && this.enabledSecurity
                && !NOSQL_LIST.contains(dbType);
    }

    public boolean isOnlyRowFilter() {
        ThreadLocal<Boolean> onlyRowPermissionThreadLocal = getOnlyRowPermissionThreadLocal();
        return onlyRowPermissionThreadLocal != null
                && onlyRowPermissionThreadLocal.get() != null
                && onlyRowPermissionThreadLocal.get();
    }

}
