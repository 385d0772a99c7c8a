package org.torraro.starter.driver.core.infra.privilege;

/**
 * column privilege
 */
public interface ColumnPrivilege {
}
