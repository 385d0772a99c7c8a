/*
 * Wraps a driver session in a JDK dynamic proxy whose invocation handler receives the session and
 * its datasource info. getProxy attaches the datasource info first. getCacheProxy may then replace
 * the session with a caching wrapper when the datasource settings enable caching, and the proxy is
 * built over whatever that step returned. If building the proxy throws, that unproxied session is
 * returned instead.
 */
package org.torraro.starter.driver.core.security.proxy;

import java.lang.reflect.Proxy;
import java.util.Properties;

import org.torraro.starter.driver.core.infra.util.DriverUtil;
import org.torraro.starter.driver.core.infra.vo.PluginDatasourceVO;
import org.torraro.starter.driver.core.session.DriverSession;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>
 * DriverSession代理类工厂，用户获取一个代理的DriverSession实例
 * </p>
 *
 */
public final class DriverSessionProxyFactory {

    private static final Logger log = LoggerFactory.getLogger(DriverSessionProxyFactory.class);

    /**
     * Throwing here means even a reflective call cannot create an instance.
     */
    private DriverSessionProxyFactory() {
        throw new UnsupportedOperationException("unsupported create instance");
    }

    public static DriverSession getProxy(DriverSession driverSession, PluginDatasourceVO pluginDatasourceVO) {
        driverSession.setPluginDatasourceVO(pluginDatasourceVO);
        // 获取代理类缓存
        driverSession = getCacheProxy(driverSession, pluginDatasourceVO);

        DriverSessionInvocationHandler handler = new  DriverSessionInvocationHandler(driverSession, pluginDatasourceVO);
        ClassLoader classLoader = driverSession.getClass().getClassLoader();
        // getInterfaces lists only the interfaces the runtime class declares itself, not those
        // inherited from its superclasses.
        Class<?>[] interfaces = driverSession.getClass().getInterfaces();

        try {
            return (DriverSession) Proxy.newProxyInstance(classLoader, interfaces, handler);
        } catch (Exception e) {
            log.warn("get proxy driverSession failed，return original driverSession", e);
            return driverSession;
        }
    }


    private static DriverSession getCacheProxy(DriverSession driverSession, PluginDatasourceVO pluginDatasourceVO) {
        Properties properties = DriverUtil.parseDatasourceSettingInfo(pluginDatasourceVO);
        // Caching is on only when enabledCache equals true, ignoring case; a cacheExpire value
        // that is not a number makes Long.parseLong throw.
        if(Boolean.parseBoolean(properties.getProperty("enabledCache"))) {
            // 缓存过期时间默认3600
            long expire = Long.parseLong(properties.getProperty("cacheExpire", "3600"));
            return DriverSessionCacheProxy.getInstance(driverSession, expire);
        }
        return driverSession;
    }

}
