package org.torraro.starter.driver.core.infra.privilege;

/**
 * 判断是否有有该 tableName 的权限
 *
 */
public interface TablePrivilege {

}
