/*
 * Holds select, insert, update and references privilege flags as Integers, each starting at 0
 * until set.
 */
package org.torraro.starter.driver.core.infra.privilege;

import lombok.Data;

/**
 * base privilege
 */
@Data
public class BasePrivilege {

    private Integer selectPriv = 0;
    private Integer insertPriv = 0;
    private Integer updatePriv = 0;
    private Integer referencesPriv = 0;

}
