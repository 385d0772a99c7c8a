/*
 * Answers each document-authority check with one or more set-membership tests in the IAM Redis
 * database. Each method fills one key pattern with its context arguments and tests the user, role
 * or security-group id against that set. Key parts go through %s and ids through String.valueOf,
 * so a null argument ends up as the text null inside the key or member.
 */
package org.torraro.boot.docauth.domain.service.impl;

import java.util.Collection;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.torraro.boot.docauth.domain.service.DocAuthCheckService;
import org.torraro.common.TorraRoService;
import org.torraro.core.redis.RedisHelper;
import org.torraro.core.redis.safe.SafeRedisHelper;

/**
 * 基于 Redis 的文档权限检查, 读 IAM 库中的 set: key 由检查的上下文组成, 成员为用户/角色/安全组ID,
 * 成员存在(集合参数时任一存在)即为 true
 */
public class RedisDocAuthCheckServiceImpl implements DocAuthCheckService {

    /**
     * Shared by every key below; for example, USER_AUTH for tenant 9005 and dimension D is
     * hiam:doc-auth:user-auth:9005:D.
     */
    private static final String PREFIX = "hiam:doc-auth:";
    /**
     * {tenantId}:{organizationId}:{docTypeId}:{authorityScope} -> 用户ID
     */
    private static final String USER_HEADER = PREFIX + "user-header:%s:%s:%s:%s";
    /**
     * {tenantId}:{organizationId}:{docTypeId}:{authorityScope}:{dimensionCode} -> 用户ID
     */
    private static final String USER_LINE = PREFIX + "user-line:%s:%s:%s:%s:%s";
    /**
     * {tenantId}:{dimensionCode} -> 用户ID
     */
    private static final String USER_AUTH = PREFIX + "user-auth:%s:%s";
    /**
     * {tenantId}:{dimensionCode}:{menuId} -> 用户ID
     */
    private static final String USER_AUTH_MENU = PREFIX + "user-auth-menu:%s:%s:%s";
    /**
     * {tenantId}:{dimensionCode}:{userId} -> 角色ID
     */
    private static final String USER_AUTH_ROLE = PREFIX + "user-auth-role:%s:%s:%s";
    /**
     * {docTypeId}:{authorityScope} -> 角色ID
     */
    private static final String ROLE_HEADER = PREFIX + "role-header:%s:%s";
    /**
     * {docTypeId}:{authorityScope}:{dimensionCode} -> 角色ID
     */
    private static final String ROLE_LINE = PREFIX + "role-line:%s:%s:%s";
    /**
     * {tenantId}:{dimensionCode}:{menuId} -> 角色ID
     */
    private static final String ROLE_AUTH_MENU = PREFIX + "role-auth-menu:%s:%s:%s";
    /**
     * {docTypeId}:{authorityScope} -> 安全组ID
     */
    private static final String SEC_GRP_HEADER = PREFIX + "sec-grp-header:%s:%s";
    /**
     * {docTypeId}:{authorityScope}:{dimensionCode} -> 安全组ID
     */
    private static final String SEC_GRP_LINE = PREFIX + "sec-grp-line:%s:%s:%s";
    /**
     * {tenantId}:{dimensionCode}:{menuId} -> 安全组ID
     */
    private static final String SEC_GRP_AUTH_MENU = PREFIX + "sec-grp-auth-menu:%s:%s:%s";

    /**
     * Set through the setter below; every check passes it to SafeRedisHelper and also queries
     * through it.
     */
    private RedisHelper redisHelper;

    @Autowired
    public void setRedisHelper(RedisHelper redisHelper) {
        this.redisHelper = redisHelper;
    }

    @Override
    public boolean checkUserAuthHeader(Long tenantId, Long organizationId, Long docTypeId, String authorityScope, Long userId) {
        // For example, tenant 9005, organization 9005, document type 12 and scope S give
        // hiam:doc-auth:user-header:9005:9005:12:S.
        return isMember(String.format(USER_HEADER, tenantId, organizationId, docTypeId, authorityScope), userId);
    }

    @Override
    public boolean checkUserAuthLine(Long tenantId, Long organizationId, Long docTypeId, String authorityScope, String dimensionCode, Long userId) {
        return isMember(String.format(USER_LINE, tenantId, organizationId, docTypeId, authorityScope, dimensionCode), userId);
    }

    @Override
    public boolean checkUserAuth(Long tenantId, String dimensionCode, Long userId) {
        return isMember(String.format(USER_AUTH, tenantId, dimensionCode), userId);
    }

    @Override
    public boolean checkUserAuthMenu(Long tenantId, String dimensionCode, Long userId, Long menuId) {
        return isMember(String.format(USER_AUTH_MENU, tenantId, dimensionCode, menuId), userId);
    }

    @Override
    public boolean checkUserAuthRole(Long tenantId, String dimensionCode, Long userId, Collection<Long> roleIds) {
        // Unlike the other user checks, the user id is part of the key and the members are role
        // ids.
        return isAnyMember(String.format(USER_AUTH_ROLE, tenantId, dimensionCode, userId), roleIds);
    }

    @Override
    public boolean checkRoleAuthHeader(Long docTypeId, String authorityScope, Collection<Long> roleIds) {
        // Role and security-group header and line keys carry no tenant id, only document type,
        // scope and dimension.
        return isAnyMember(String.format(ROLE_HEADER, docTypeId, authorityScope), roleIds);
    }

    @Override
    public boolean checkRoleAuthLine(Long docTypeId, String authorityScope, String dimensionCode, Collection<Long> roleIds) {
        return isAnyMember(String.format(ROLE_LINE, docTypeId, authorityScope, dimensionCode), roleIds);
    }

    @Override
    public boolean checkRoleAuthMenu(Long tenantId, String dimensionCode, Collection<Long> roleIds, Long menuId) {
        // Same key layout as the user and security-group menu checks, with role ids as members.
        return isAnyMember(String.format(ROLE_AUTH_MENU, tenantId, dimensionCode, menuId), roleIds);
    }

    @Override
    public boolean checkSecGrpAuthHeader(Long docTypeId, String authorityScope, Collection<Long> secGrpIds) {
        return isAnyMember(String.format(SEC_GRP_HEADER, docTypeId, authorityScope), secGrpIds);
    }

    @Override
    public boolean checkSecGrpAuthLine(Long docTypeId, String authorityScope, String dimensionCode, Collection<Long> secGrpIds) {
        return isAnyMember(String.format(SEC_GRP_LINE, docTypeId, authorityScope, dimensionCode), secGrpIds);
    }

    @Override
    public boolean checkSecGrpAuthMenu(Long tenantId, String dimensionCode, Collection<Long> secGrpIds, Long menuId) {
        return isAnyMember(String.format(SEC_GRP_AUTH_MENU, tenantId, dimensionCode, menuId), secGrpIds);
    }

    private boolean isMember(String key, Long id) {
        // Runs the membership test in the IAM Redis database through SafeRedisHelper;
        // Boolean.TRUE.equals turns a null reply into false.
        return SafeRedisHelper.execute(TorraRoService.Iam.REDIS_DB, redisHelper,
                () -> Boolean.TRUE.equals(redisHelper.setIsmember(key, String.valueOf(id))));
    }

    private boolean isAnyMember(String key, Collection<Long> ids) {
        // A null or empty id collection answers false without any lookup. Otherwise one membership
        // test runs per id and anyMatch stops at the first hit, so for ids 3, 5 and 7 with 5 a
        // member, two tests run.
        return SafeRedisHelper.execute(TorraRoService.Iam.REDIS_DB, redisHelper,
                () -> CollectionUtils.emptyIfNull(ids).stream()
                        .anyMatch(id -> Boolean.TRUE.equals(redisHelper.setIsmember(key, String.valueOf(id)))));
    }
}
