/*
 * Wraps a DriverSession in a JDK dynamic proxy that serves methods marked with EnabledCache from
 * Redis. On a hit it returns the stored JSON converted to the method's generic return type, and
 * refreshes the entry on the driver thread pool. On a miss it calls the target and stores any
 * non-null result. When the Redis helpers can't be fetched from the Spring context, or a cache
 * step fails outside the target call, the target method is called directly.
 */
package org.torraro.starter.driver.core.security.proxy;

import com.fasterxml.jackson.core.type.TypeReference;

import io.pelnetro.core.convertor.ApplicationContextHelper;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;
import org.torraro.core.redis.RedisHelper;
import org.torraro.starter.driver.core.infra.annotations.EnabledCache;
import org.torraro.starter.driver.core.infra.util.DriverSessionCacheHelper;
import org.torraro.starter.driver.core.infra.util.DriverThreadPool;
import org.torraro.starter.driver.core.infra.util.JsonUtil;
import org.torraro.starter.driver.core.infra.util.lock.RedisLockHelper;
import org.torraro.starter.driver.core.infra.vo.PluginDatasourceVO;
import org.torraro.starter.driver.core.session.DriverSession;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 为标注了EnabledCache的DriverSession方法提供Redis缓存的代理
 */
public class DriverSessionCacheProxy implements InvocationHandler {
    private static final Logger log = LoggerFactory.getLogger(DriverSessionCacheProxy.class);

    private final DriverSession driverSession;

    private final Long expire;

    private RedisLockHelper redisLockHelper;

    private RedisHelper redisHelper;

    private DriverSessionCacheProxy(DriverSession driverSession, long expire) {
        this.driverSession = driverSession;
        this.expire = expire;

        try {
            // If the driverRedisLockHelper bean can't be found, the error is logged, not thrown,
            // and both helpers stay null, so invoke passes every call straight through.
            this.redisLockHelper = ApplicationContextHelper.getContext()
                    .getBean("driverRedisLockHelper", RedisLockHelper.class);
            this.redisHelper = this.redisLockHelper.getRedisHelper();
        } catch (Throwable e) {
            log.warn("init redis failed, use original driver session", e);
        }

    }

    public static DriverSession getInstance(DriverSession driverSession, long expire) {
        ClassLoader classLoader = driverSession.getClass().getClassLoader();
        // Only interfaces declared directly by the session's class are proxied; if DriverSession
        // is not among them, the cast fails and the catch returns the unwrapped session.
        Class<?>[] interfaces = driverSession.getClass().getInterfaces();
        DriverSessionCacheProxy handler = new DriverSessionCacheProxy(driverSession, expire);
        try {
            return (DriverSession) Proxy.newProxyInstance(classLoader, interfaces, handler);
        } catch (Exception e) {
            log.warn("get proxy cached DriverSession failed，return original driverSession", e);
            return driverSession;
        }
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if (redisLockHelper == null || redisHelper == null) {
            log.info("not dependency redis...");
            return method.invoke(driverSession, args);
        }

        Class<?> methodClass = method.getDeclaringClass();

        try {
            // The annotation can sit on the method or on the type that declares it.
            if (method.isAnnotationPresent(EnabledCache.class) || methodClass.isAnnotationPresent(EnabledCache.class)) {
                PluginDatasourceVO pluginDatasourceVO = driverSession.getPluginDatasourceVO();
                Long tenantId = pluginDatasourceVO.getTenantId();
                String datasourceCode = pluginDatasourceVO.getDatasourceCode();

                // The key combines tenant, datasource code, method and arguments, so the same call
                // on another tenant or datasource gets its own entry.
                String key = DriverSessionCacheHelper.getKey(tenantId, datasourceCode, method, args);
                String stringCache = redisHelper.strGet(key);
                // 有缓存时候
                if (StringUtils.isNotEmpty(stringCache)) {
                    log.debug(">>>>>>>>>>> method [{}] get from cache...", method.getName());
                    // The cached value is returned at once, while the refresh runs in the
                    // background through the lock helper with this.expire.
                    refreshCacheAsync(key, this.expire, method, args);
                    return JsonUtil.toObj(stringCache, new TypeReference<Object>() {
                        @Override
                        public Type getType() {
                            return method.getGenericReturnType();
                        }
                    });
                } else {
                    Object result = method.invoke(driverSession, args);
                    // Removes the old entry before writing; a null result is not stored, so such
                    // calls reach the target every time.
                    redisHelper.delKey(key);
                    if (result != null) {
                        log.debug("method [{}] result put to cache...", method.getName());
                        redisHelper.strSet(key, JsonUtil.toJson(result), 24L, TimeUnit.HOURS);
                    }
                    return result;
                }
            }
        } catch (InvocationTargetException e) {
            throw e;
        } catch (Exception e) {
            log.warn("use cache failed", e);
        }
        // Reached for methods without EnabledCache and after a cache failure; if the failure came
        // after the call on the miss path above, the target runs a second time.
        return method.invoke(driverSession, args);
    }

    private void refreshCacheAsync(String key, Long expire, Method method, Object[] args) {
        DriverThreadPool.getExecutor().execute(() -> DriverSessionCacheHelper.refreshCache(redisLockHelper, redisHelper, key, expire, () -> method.invoke(driverSession, args)));
    }
}
