/*
 * Turns a Spring Cloud Eureka registration into this admin module's own Registration view.
 * supported() accepts only EurekaRegistration instances with a non-blank application name.
 * createInstance() fixes the service name and version once. The returned anonymous object reads
 * host, port, context, health URL and metadata from the wrapped registration on every call. The
 * Eureka instance config bean decides whether the host is the IP address or the host name.
 */
package org.torraro.boot.admin.registration.creator;

import java.util.Map;

import org.apache.commons.lang3.BooleanUtils;
import org.torraro.boot.admin.exception.AppNameNotFoundException;
import org.torraro.core.util.ServiceInstanceUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.cloud.client.serviceregistry.Registration;
import org.springframework.cloud.netflix.eureka.EurekaInstanceConfigBean;
import org.springframework.cloud.netflix.eureka.serviceregistry.EurekaRegistration;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;

/**
 * Eureka 注册信息生成
 *
 */
public class EurekaRegistrationCreator implements RegistrationCreator {

    /**
     * Placeholder version used when metadata is absent or has no VERSION key; the warning below
     * fires when the version equals it.
     */
    private static final String NULL_VERSION = "null_version";

    private static final Logger logger = LoggerFactory.getLogger(EurekaRegistrationCreator.class);

    private final EurekaInstanceConfigBean eurekaInstanceConfigBean;

    public EurekaRegistrationCreator(EurekaInstanceConfigBean eurekaInstanceConfigBean) {
        this.eurekaInstanceConfigBean = eurekaInstanceConfigBean;
    }

    @Override
    public boolean supported(String applicationName, Registration registration) {
        return registration instanceof EurekaRegistration && StringUtils.hasText(applicationName);
    }

    @Override
    public org.torraro.boot.admin.registration.Registration createInstance(String applicationName, Registration registration) {
        Map<String, String> metadata = registration.getMetadata();
        // Example: metadata {VERSION=1.2} gives "1.2", while null metadata or a map without
        // VERSION gives null_version.
        String version = metadata != null
                ? metadata.getOrDefault("VERSION", NULL_VERSION)
                : NULL_VERSION;

        // isEmpty rejects only null and "", whereas supported() applies the stricter hasText test
        // that also rejects whitespace.
        if (ObjectUtils.isEmpty(applicationName)) {
            throw new AppNameNotFoundException("spring.application.name must has value!");
        }

        if (NULL_VERSION.equals(version)) {
            logger.warn("service version is null, default value is \"null_version\"");
        }

        return new org.torraro.boot.admin.registration.Registration() {
            @Override
            public String getServiceName() {
                return applicationName;
            }

            @Override
            public String getVersion() {
                return version;
            }

            @Override
            public String getHost() {
                // This cast, and the one in getHealthUrl, hold only for EurekaRegistration inputs,
                // which supported() checks; any other Registration type would throw
                // ClassCastException here.
                if (BooleanUtils.isTrue(eurekaInstanceConfigBean.isPreferIpAddress())) {
                    return ((EurekaRegistration) registration).getInstanceConfig().getIpAddress();
                }
                return registration.getHost();
            }

            @Override
            public int getPort() {
                return registration.getPort();
            }

            @Override
            public String getContext() {
                return ServiceInstanceUtils.getContextFromMetadata(registration);
            }

            @Override
            public String getHealthUrl() {
                return ((EurekaRegistration) registration).getInstanceConfig().getHealthCheckUrl();
            }

            @Override
            public Map<String, String> getMetadata() {
                return registration.getMetadata();
            }
        };
    }
}
