/*
 * Leaves the RestTemplate untouched and only logs a warning, so requests go out with no
 * authentication added by this provider.
 */
package org.torraro.starter.driver.core.infra.auth;

import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.client.RestTemplate;

/**
 * 无认证信息, 应用场景为裸接无认证的服务时
 */
public class NoneAuthProvider implements AuthProvider {

    private static final Logger log = LoggerFactory.getLogger(NoneAuthProvider.class);

    /**
     * Ignores both arguments.
     */
    @Override
    public void provide(RestTemplate restTemplate, Properties properties) {
        log.warn("None auth");
    }
}
