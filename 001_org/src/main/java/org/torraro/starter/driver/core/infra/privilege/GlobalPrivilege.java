package org.torraro.starter.driver.core.infra.privilege;

/**
 * global privilege
 */
public interface GlobalPrivilege {
}
