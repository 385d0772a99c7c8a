/*
 * Keeps the current user's data access privileges for one data source in a per-thread holder, and
 * loads them from a Redis hash on first use. The load reads the user's own entry and one entry per
 * role under a key built from the tenant and the data source. It merges them into one object and
 * drops entries that are not effective. The Redis helper and the Jackson mapper are fetched lazily
 * from the Spring context, so the first call must come after that context exists. clean must run
 * at the end of each request, which the cleanup filter does, so that pooled threads do not reuse
 * another request's privileges.
 */
package org.torraro.starter.driver.core.security.context;

import com.fasterxml.jackson.databind.ObjectMapper;

import io.pelnetro.core.convertor.ApplicationContextHelper;
import io.pelnetro.core.exception.CommonException;
import io.pelnetro.core.oauth.CustomUserDetails;
import io.pelnetro.core.oauth.DetailsHelper;

import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.torraro.core.redis.RedisHelper;
import org.torraro.starter.driver.core.infra.vo.SchemaDatasourceVO;
import org.torraro.starter.driver.core.infra.vo.SchemaVO;
import org.torraro.starter.driver.core.infra.vo.SecurityAccessPrivilegeVO;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

/**
 * 权限内容 holder
 */
public final class SecurityPrivilegeHolder {


    private static final Logger log = LoggerFactory.getLogger(SecurityPrivilegeHolder.class);

    private static RedisHelper redisHelper;

    private static ObjectMapper objectMapper;

    private SecurityPrivilegeHolder() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }

    /**
     * Prefers the bean named dynamicRedisHelper and falls back to the one named redisHelper when
     * that lookup throws; the double null check under the class lock makes concurrent first
     * callers resolve the bean once.
     */
    private static RedisHelper getRedisHelper() {
        if (null == redisHelper) {
            synchronized (SecurityPrivilegeHolder.class) {
                if (null == redisHelper) {
                    ApplicationContext context = ApplicationContextHelper.getContext();
                    try {
                        redisHelper = context.getBean("dynamicRedisHelper", RedisHelper.class);
                    } catch (Exception e) {
                        log.warn("get dynamicRedisHelper failed, use redisHelper...");
                        redisHelper = context.getBean("redisHelper", RedisHelper.class);
                    }
                }
            }
        }
        return redisHelper;
    }

    public static ObjectMapper getObjectMapper() {
        if (null == objectMapper) {
            synchronized (SecurityPrivilegeHolder.class) {
                if (null == objectMapper) {
                    ApplicationContext context = ApplicationContextHelper.getContext();
                    objectMapper = context.getBean(ObjectMapper.class);
                }
            }
        }
        return objectMapper;
    }

    /**
     * Inheritable, so threads created while a value is set start with their parent's privileges.
     */
    private static final ThreadLocal<SecurityAccessPrivilegeVO> CONTEXT = new InheritableThreadLocal<>();

    /**
     * set权限
     *
     * @param vo {@link SecurityAccessPrivilegeVO}
     */
    public static void set(SecurityAccessPrivilegeVO vo) {
        CONTEXT.set(vo);
    }

    /**
     * get权限，为空时直接获取
     * redis指定key
     * <p>
     * key:  hdsp:xcor:security:policy:privilege:${租户ID}.${数据源编码}
     * hashKey: USER.${用户ID}
     *          ROLE.${角色ID}
     *
     * @param datasourceCode 数据源编码
     * @return 当前用户权限
     */
    public static SecurityAccessPrivilegeVO get(String datasourceCode) {
        // The datasource code matters only when the thread holds nothing yet; later calls return
        // the cached privileges whatever code is passed, until clean is called.
        if (CONTEXT.get() == null) {
            CONTEXT.set(getPrivilege(datasourceCode));
        }
        return CONTEXT.get();
    }

    /**
     * 清除当前线程的权限信息
     */
    public static void clean() {
        CONTEXT.remove();
    }


    private static SecurityAccessPrivilegeVO getPrivilege(String datasourceCode) {
        ObjectMapper objectMapper = getObjectMapper();
        RedisHelper redisHelper = getRedisHelper();
        // redis存储key
        String key = "hdsp:xcor:security:policy:privilege:";
        // redis存储hashKey
        String hashKey;

        // Throws when no user is logged in, because the key needs the tenant and the hash keys
        // need the user and role IDs.
        CustomUserDetails userDetails = Optional.ofNullable(DetailsHelper.getUserDetails())
                .orElseThrow(() -> new CommonException("user not logged in！"));
        // For example, tenant 7 and data source code ds1 give the prefix followed by 7.ds1.
        key = StringUtils.join(key, userDetails.getTenantId(), ".", datasourceCode);

        hashKey = StringUtils.join("USER", ".", userDetails.getUserId());

        SecurityAccessPrivilegeVO returnVO = new SecurityAccessPrivilegeVO();
        // Only hash fields that exist are read, so a user with no user or role entry gets an empty
        // privilege object rather than null.
        if (Boolean.TRUE.equals(redisHelper.hshHasKey(key, hashKey))) {
            // 用户有权限时获取
            returnVO.add(SecurityAccessPrivilegeVO.readValue(objectMapper, redisHelper.hshGet(key, hashKey)));
        }

        for (Long roleId : userDetails.getRoleIds()) {
            hashKey = StringUtils.join("ROLE", ".", roleId);
            if (Boolean.TRUE.equals(redisHelper.hshHasKey(key, hashKey))) {
                // 角色有权限时获取
                returnVO.add(SecurityAccessPrivilegeVO.readValue(objectMapper, redisHelper.hshGet(key, hashKey)));
            }
        }
        // Filtering happens before caching, so every later get on this thread sees only effective
        // entries.
        filterPrivilege(returnVO);
        set(returnVO);
        return returnVO;
    }

    private static void filterPrivilege(SecurityAccessPrivilegeVO returnVO) {
        doFilter(returnVO.getAllow());
        doFilter(returnVO.getAllowExclude());
        doFilter(returnVO.getForbid());
        doFilter(returnVO.getForbidExclude());
    }

    /**
     * Keeps only the entries whose isEffective is true in each of the three lists; stream is
     * called on each list directly, so none of them may be null.
     */
    private static void doFilter(SchemaDatasourceVO returnVO) {
        returnVO.setColumnList(returnVO.getColumnList().stream().filter(SchemaVO::isEffective).collect(Collectors.toList()));
        returnVO.setTableList(returnVO.getTableList().stream().filter(SchemaVO::isEffective).collect(Collectors.toList()));
        returnVO.setSchemaList(returnVO.getSchemaList().stream().filter(SchemaVO::isEffective).collect(Collectors.toList()));
    }
}
