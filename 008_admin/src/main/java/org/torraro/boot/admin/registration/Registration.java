/*
 * Read-only view of the current service instance: its name, version, address, context path, health
 * URL and metadata.
 */
package org.torraro.boot.admin.registration;

import java.util.Map;

/**
 * 当前服务实例的注册信息
 */
public interface Registration {

    String getServiceName();

    String getVersion();

    String getHost();

    int getPort();

    String getContext();

    String getHealthUrl();

    Map<String, String> getMetadata();
}
