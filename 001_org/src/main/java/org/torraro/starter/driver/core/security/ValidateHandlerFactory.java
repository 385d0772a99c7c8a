/*
 * Picks and caches the ValidateHandler for the current thread from a SecurityAccessPrivilegeVO.
 * The handler is chosen by which of the allow and forbid lists are empty, and its PrivilegeMap is
 * built with the exclusion lists subtracted.
 */
package org.torraro.starter.driver.core.security;

import org.torraro.starter.driver.core.infra.vo.SecurityAccessPrivilegeVO;
import org.torraro.starter.driver.core.security.impl.AllNoHandler;
import org.torraro.starter.driver.core.security.impl.AllowAndForbidHandler;
import org.torraro.starter.driver.core.security.impl.OnlyAllowHandler;
import org.torraro.starter.driver.core.security.impl.OnlyForbidHandler;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ValidateHandlerFactory {

    private static final Logger log = LoggerFactory.getLogger(ValidateHandlerFactory.class);
    // 子线程可获取父线程设置的值
    private static final ThreadLocal<ValidateHandler> CACHE = new InheritableThreadLocal<>();

    /**
     * A cached handler is returned as is, ignoring the privilege argument, until cleanCache runs
     * on this thread. Threads started after the set inherit the same handler.
     */
    public static ValidateHandler getHandler(SecurityAccessPrivilegeVO privilege) {
        if (CACHE.get() != null) {
            return CACHE.get();
        }

        ValidateHandler validateHandler;
        if (privilege.getAllow().isEmpty() && privilege.getForbid().isEmpty()) {
            // 全都没有 不允许操作
            validateHandler = new AllNoHandler();
        } else if (privilege.getAllow().isEmpty()) {
            // 只有禁止权限的handler
            PrivilegeMap forbidMap = PrivilegeMap.from(privilege.getForbid(), false);
            // Forbid maps are built without cascade, so forbidding a column does not also forbid
            // its table or schema.
            PrivilegeMap excludeMap = PrivilegeMap.from(privilege.getForbidExclude(), false);
            validateHandler = new OnlyForbidHandler(forbidMap.subPrivilege(excludeMap));
        } else if (privilege.getForbid().isEmpty()) {
            // 只有允许权限的handler
            PrivilegeMap allowMap = PrivilegeMap.from(privilege.getAllow());
            // Allow maps cascade, so a column or table grant also makes its parent table and
            // schema reachable.
            PrivilegeMap excludeMap = PrivilegeMap.from(privilege.getAllowExclude());
            validateHandler = new OnlyAllowHandler(allowMap.subPrivilege(excludeMap));
        } else {
            // 两个权限都有
            PrivilegeMap allowMap = PrivilegeMap.from(privilege.getAllow()).subPrivilege(PrivilegeMap.from(privilege.getAllowExclude()));
            PrivilegeMap forbidMap = PrivilegeMap.from(privilege.getForbid()).subPrivilege(PrivilegeMap.from(privilege.getForbidExclude()));
            // The forbid map is subtracted from the allow map, narrowing it where the forbid list
            // covers the same objects; subPrivilege changes allowMap in place.
            validateHandler = new AllowAndForbidHandler(allowMap.subPrivilege(forbidMap));
        }

        CACHE.set(validateHandler);
        return validateHandler;
    }

    /**
     * Must run before a different privilege set can take effect on this thread, since getHandler
     * otherwise keeps returning the cached handler.
     */
    public static void cleanCache() {
        CACHE.remove();
    }

    private ValidateHandlerFactory() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }

}
