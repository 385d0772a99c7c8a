/*
 * Validation handler for when no security policy is configured: every check only writes a debug
 * log and returns, so no schema, table, column or SQL is ever refused.
 */
package org.torraro.starter.driver.core.security.impl;

import java.util.List;

import org.torraro.starter.driver.core.infra.meta.SqlStructure;
import org.torraro.starter.driver.core.security.PrivilegeMap;
import org.torraro.starter.driver.core.security.ValidateHandler;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>没有配置安全策略时使用，不做任何校验，全部允许访问</p>
 */
public class AllNoHandler implements ValidateHandler {
    private static final Logger log = LoggerFactory.getLogger(AllNoHandler.class);

    @Override
    public void validateSchema(List<String> schemaList) {
        log.debug("没有配置安全策略，全部schema都允许访问");
    }

    @Override
    public void validateTable(List<String> tableList) {
        log.debug("没有配置安全策略，全部table都允许访问");
    }

    @Override
    public void validateColumn(List<String> columnList) {
        log.debug("没有配置安全策略，全部column都允许访问");
    }

    @Override
    public void validateSql(List<SqlStructure> sql) {
        log.debug("没有配置安全策略，全部sql都允许访问");
    }

    @Override
    public PrivilegeMap getPrivilegeMap() {
        log.debug("没有配置安全策略，没有策略");
        // A new empty PrivilegeMap is built on each call, so changes made to the returned map are
        // not kept.
        return new PrivilegeMap();
    }

}
