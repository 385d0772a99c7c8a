/*
 * Holds the authorization-level strings USER, ROLE, TENANT and CLIENT as constants; the class
 * serves only as a namespace for them.
 */
package org.torraro.starter.driver.core.infra.constant;

/**
 * 授权类型
 *
 */
public final class AssignTypeConstant {

    /**
     *用户级
     */
    public static final String USER = "USER";

    /**
     * 角色级
     */
    public static final String ROLE = "ROLE";

    /**
     * 租户级
     */
    public static final String TENANT = "TENANT";

    /**
     * 应用级
     */
    public static final String CLIENT = "CLIENT";


    /**
     * Throwing here means even reflective construction fails.
     */
    private AssignTypeConstant() {
        throw new UnsupportedOperationException("can not new instance");
    }
}
