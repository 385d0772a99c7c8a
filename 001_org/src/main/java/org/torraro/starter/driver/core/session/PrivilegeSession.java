package org.torraro.starter.driver.core.session;

/**
 * 驱动组件 - 数据库权限相关操作
 */
public interface PrivilegeSession {
}
