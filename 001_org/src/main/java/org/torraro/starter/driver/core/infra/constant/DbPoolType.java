/*
 * Connection-pool type names as case-sensitive strings; note NO is "No" while the others are
 * lowercase.
 */
package org.torraro.starter.driver.core.infra.constant;

public class DbPoolType {
    public static final String HIKARI = "hikari";
    public static final String DRUID = "druid";
    public static final String CUSTOM = "custom";
    public static final String NO = "No";

    private DbPoolType() {
    }
}
