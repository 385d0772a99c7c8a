package org.torraro.boot.docauth.domain.service;

import java.util.Collection;

/**
 * 文档权限检查: 用户、角色、安全组是否配置了单据权限头/行, 以及维度授权是否限定菜单、角色
 */
public interface DocAuthCheckService {

    /**
     * 用户是否配置了单据权限头
     */
    boolean checkUserAuthHeader(Long tenantId, Long organizationId, Long docTypeId, String authorityScope, Long userId);

    /**
     * 用户单据权限头下是否有该维度的行
     */
    boolean checkUserAuthLine(Long tenantId, Long organizationId, Long docTypeId, String authorityScope, String dimensionCode, Long userId);

    /**
     * 用户是否被授予该维度的权限
     */
    boolean checkUserAuth(Long tenantId, String dimensionCode, Long userId);

    /**
     * 用户的维度授权是否限定了该菜单
     */
    boolean checkUserAuthMenu(Long tenantId, String dimensionCode, Long userId, Long menuId);

    /**
     * 用户的维度授权是否限定了其中某个角色
     */
    boolean checkUserAuthRole(Long tenantId, String dimensionCode, Long userId, Collection<Long> roleIds);

    /**
     * 任一角色是否配置了单据权限头
     */
    boolean checkRoleAuthHeader(Long docTypeId, String authorityScope, Collection<Long> roleIds);

    /**
     * 任一角色的单据权限头下是否有该维度的行
     */
    boolean checkRoleAuthLine(Long docTypeId, String authorityScope, String dimensionCode, Collection<Long> roleIds);

    /**
     * 任一角色的维度授权是否限定了该菜单
     */
    boolean checkRoleAuthMenu(Long tenantId, String dimensionCode, Collection<Long> roleIds, Long menuId);

    /**
     * 任一安全组是否配置了单据权限头
     */
    boolean checkSecGrpAuthHeader(Long docTypeId, String authorityScope, Collection<Long> secGrpIds);

    /**
     * 任一安全组的单据权限头下是否有该维度的行
     */
    boolean checkSecGrpAuthLine(Long docTypeId, String authorityScope, String dimensionCode, Collection<Long> secGrpIds);

    /**
     * 任一安全组的维度授权是否限定了该菜单
     */
    boolean checkSecGrpAuthMenu(Long tenantId, String dimensionCode, Collection<Long> secGrpIds, Long menuId);
}
