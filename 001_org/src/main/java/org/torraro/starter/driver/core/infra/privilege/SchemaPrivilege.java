package org.torraro.starter.driver.core.infra.privilege;

/**
 * 判断是否有有该 schema 的权限，schema 代表 db，多租户下，代表租户
 *
 */
public interface SchemaPrivilege {

}
