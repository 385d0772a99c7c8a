/*
 * Keeps every check of AbstractValidateHandler unchanged, so an object must be granted in the
 * privilege map; it only adds a creation log.
 */
package org.torraro.starter.driver.core.security.impl;

import org.torraro.starter.driver.core.security.PrivilegeMap;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AllowAndForbidHandler extends AbstractValidateHandler {
    private static final Logger log = LoggerFactory.getLogger(AllowAndForbidHandler.class);

    public AllowAndForbidHandler(PrivilegeMap privilegeMap) {
        super(privilegeMap);
        log.debug("AllowAndForbidHandler 被创建...");
    }
}
