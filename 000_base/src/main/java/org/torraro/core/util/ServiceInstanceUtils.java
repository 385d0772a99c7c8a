/*
 * Reads a service's context path from a discovered instance's metadata.
 */
package org.torraro.core.util;

import java.util.Map;

import org.springframework.cloud.client.ServiceInstance;

/**
 * 服务实例信息读取
 */
public final class ServiceInstanceUtils {

    /**
     * 元数据中服务上下文路径的键
     */
    public static final String METADATA_CONTEXT = "CONTEXT";

    private ServiceInstanceUtils() {
    }

    /**
     * 元数据中的上下文路径，没有时为空串
     */
    public static String getContextFromMetadata(ServiceInstance serviceInstance) {
        Map<String, String> metadata = serviceInstance.getMetadata();
        if (metadata == null) {
            return "";
        }
        // A missing CONTEXT entry and missing metadata both give an empty string, so callers can
        // join it into a URL without checking for null.
        return metadata.getOrDefault(METADATA_CONTEXT, "");
    }
}
