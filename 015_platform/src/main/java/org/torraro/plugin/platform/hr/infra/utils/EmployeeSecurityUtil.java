/*
 * Non-instantiable static helper whose open() only forwards to DataSecurityHelper.open().
 */
package org.torraro.plugin.platform.hr.infra.utils;

import org.torraro.mybatis.helper.DataSecurityHelper;

/**
 * 员工数据加密工具
 */
public class EmployeeSecurityUtil {

    private EmployeeSecurityUtil() {
    }

    /**
     * 当前线程开启员工数据加解密
     */
    public static void open() {
        DataSecurityHelper.open();
    }
}
