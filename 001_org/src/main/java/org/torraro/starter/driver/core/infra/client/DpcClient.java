/*
 * Collects the permission values for one object from Redis sets, merging the values stored for the
 * user, each merged role, the tenant and the client. Each lookup builds a colon-joined key and,
 * for a tenant other than the default one, falls back to the default tenant's set when the
 * tenant's own set is empty. The Redis database is switched to the platform database for all
 * lookups and is reset afterward even if a lookup throws. A null result means the input was
 * missing, while an empty set means nothing was found.
 */
package org.torraro.starter.driver.core.infra.client;

import io.pelnetro.core.oauth.CustomUserDetails;
import io.pelnetro.core.oauth.DetailsHelper;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections4.CollectionUtils;
import org.torraro.common.TorraRoService;
import org.torraro.core.base.BaseConstants;
import org.torraro.core.redis.RedisHelper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * <p>
 * 从缓存中查询权限值
 * </p>
 *
 */
@Component
public class DpcClient {

    private static final Logger LOGGER = LoggerFactory.getLogger(DpcClient.class);
    private static final String KEY_PREFIX = "hpfm:dpc";

    private final RedisHelper redisHelper;

    public DpcClient(RedisHelper redisHelper) {
        this.redisHelper = redisHelper;
    }

    /**
     * 返回当前用户权限值
     *
     * @param objectId objectId
     * @return 权限值
     */
    public Set<String> getCurrentPermissionValues(Long objectId) {
        // The user comes from the current request's security context. The method returns null, not
        // an empty set, when there is no logged-in user or no objectId.
        CustomUserDetails userDetails = DetailsHelper.getUserDetails();
        if (userDetails == null || objectId == null) {
            LOGGER.info("userDetails: [{}] or objectId: [{}] is null", userDetails, objectId);
            return null;
        }
        return getPermissionValues(userDetails.getUserId(), userDetails.roleMergeIds(),
                userDetails.getTenantId(), userDetails.getClientId(), objectId);
    }

    /**
     * 返回用户权限值
     *
     * @param userId       用户ID
     * @param roleMergeIds roleMergeIds
     * @param tenantId     租户ID
     * @param clientId     clientId
     * @param objectId     objectId
     * @return 权限值
     */
    public Set<String> getPermissionValues(Long userId,
                                           List<Long> roleMergeIds,
                                           Long tenantId,
                                           Long clientId,
                                           Long objectId) {
        if (objectId == null) {
            LOGGER.info("objectId: [{}] is null", objectId);
            return null;
        }
        // Union of the user, role, tenant and client sets, with duplicates collapsed. The set comes back
        // empty, not null, when nothing is found.
        Set<String> values = new HashSet<>();
        try {
            // The database selection is set once for all the lookups below, and the finally block
            // clears it so that later Redis calls on the same helper do not keep using this
            // database.
            redisHelper.setCurrentDatabase(TorraRoService.Platform.REDIS_DB);
            // 用户权限
            if (userId != null) {
                values.addAll(this.getValues(tenantId, objectId, "USER", userId.toString()));
            }
            // 角色权限
            if (CollectionUtils.isNotEmpty(roleMergeIds)) {
                for (Long roleId : roleMergeIds) {
                    values.addAll(this.getValues(tenantId, objectId, "ROLE", roleId.toString()));
                }
            }
            // 租户权限
            if (tenantId != null) {
                values.addAll(this.getValues(tenantId, objectId, "TENANT", tenantId.toString()));
            }
            // 应用权限
            if (clientId != null) {
                values.addAll(this.getValues(tenantId, objectId, "CLIENT", clientId.toString()));
            }
        } finally {
            redisHelper.clearCurrentDatabase();
        }
        if (CollectionUtils.isEmpty(values)) {
            // Logged as a warning because an empty result usually means the permission sets were
            // never cached for this object.
            LOGGER.warn("get permission values failed, please check config or cache, objectId:{}", objectId);
        }
        return values;
    }

    /**
     * Returns the tenant's own set when it has members. Otherwise, or when the tenant is the
     * default one, it returns the default tenant's set, so a tenant-level set replaces the default
     * rather than adding to it.
     */
    private Set<String> getValues(Long tenantId, Long objectId, String levelCode, String levelValue) {
        if (!BaseConstants.DEFAULT_TENANT_ID.equals(tenantId)) {
            Set<String> values = redisHelper.setMembers(this.generateCacheKey(tenantId, objectId, levelCode, levelValue));
            if (CollectionUtils.isNotEmpty(values)) {
                return values;
            }
        }
        return redisHelper.setMembers(this.generateCacheKey(BaseConstants.DEFAULT_TENANT_ID, objectId, levelCode, levelValue));
    }

    private String generateCacheKey(Long tenantId, Long objectId, String levelCode, String levelValue) {
        // For example, tenant 5, object 100, level ROLE and value 7 give "hpfm:dpc:5:100:ROLE:7".
        return String.join(":", KEY_PREFIX, tenantId.toString(), objectId.toString(), levelCode, levelValue);
    }
}
