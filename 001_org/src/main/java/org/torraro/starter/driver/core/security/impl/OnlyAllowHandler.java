/*
 * Uses AbstractValidateHandler as it is, so an object passes only when the privilege map grants
 * it; construction adds a debug log.
 */
package org.torraro.starter.driver.core.security.impl;

import org.torraro.starter.driver.core.security.PrivilegeMap;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OnlyAllowHandler extends AbstractValidateHandler {
    private static final Logger log = LoggerFactory.getLogger(OnlyAllowHandler.class);

    public OnlyAllowHandler(PrivilegeMap privilegeMap) {
        super(privilegeMap);
        log.debug("OnlyAllowHandler 被创建...");
    }
}
