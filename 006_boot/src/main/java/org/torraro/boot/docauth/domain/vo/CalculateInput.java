/*
 * Holds the inputs of one document authority calculation in final fields set by the all-args
 * constructor: tenant, organization, requested dimension codes, the user with role and security
 * group ids, and the current menu.
 */
package org.torraro.boot.docauth.domain.vo;

import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

/**
 * 文档权限计算参数
 */
@Getter
@ToString
@EqualsAndHashCode
@AllArgsConstructor
public class CalculateInput {

    private final Long tenantId;
    private final Long organizationId;
    private final Set<String> dimensionCodes;
    private final Long userId;
    private final Set<Long> roleIds;
    private final Set<Long> secGrpIds;
    private final Long menuId;
}
