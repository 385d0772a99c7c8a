/*
 * Names the privilege operations as lowercase strings. ALL_PRIVILEGES holds all nine in an
 * unmodifiable set, so adding to it at runtime throws UnsupportedOperationException.
 */
package org.torraro.starter.driver.core.infra.constant;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 数据权限的操作类型
 */
public final class PrivilegeConstant {

    public static final String SELECT = "select";

    /**
     * 全部权限
     */
    public static final Set<String> ALL_PRIVILEGES = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
            SELECT, "insert", "update", "delete", "create", "drop", "alter", "index", "lock")));

    private PrivilegeConstant() {
    }
}
