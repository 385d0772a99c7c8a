/*
 * Reverses the base handler's checks so the privilege map acts as a deny list: an object fails
 * when the map lists it, and create fails when any map holds "create". The checks, the messages
 * and the stop-at-first-failing-statement order of AbstractValidateHandler stay the same.
 */
package org.torraro.starter.driver.core.security.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.torraro.starter.driver.core.security.PrivilegeMap;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OnlyForbidHandler extends AbstractValidateHandler {
    private static final Logger log = LoggerFactory.getLogger(OnlyForbidHandler.class);

    public OnlyForbidHandler(PrivilegeMap privilegeMap) {
        super(privilegeMap);
        log.debug("OnlyForbidHandler 被创建...");
    }

    @Override
    protected List<String> validate(List<String> list, Map<String, Set<String>> privilege) {
        List<String> errors = new ArrayList<>();
        for (String key : list) {
            // An object is refused when PrivilegeMap.haveAll returns true for it; objects for
            // which it returns false pass.
            if (PrivilegeMap.haveAll(privilege, key)) {
                errors.add(key);
            }
        }
        return errors;
    }

    @Override
    protected List<String> validate(List<String> list, Map<String, Set<String>> privilege, String mode) {
        List<String> errors = new ArrayList<>();
        for (String key : list) {
            if (PrivilegeMap.containsPrivilege(privilege, key, mode)) {
                errors.add(key);
            }
        }
        return errors;
    }

    @Override
    protected void validateCreate(boolean existsCreatePrivilege) {
        if (existsCreatePrivilege) {
            err.append("create");
        }
    }

}
