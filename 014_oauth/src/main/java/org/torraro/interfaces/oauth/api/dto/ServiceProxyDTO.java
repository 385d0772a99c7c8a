/*
 * Settings for sending calls through a proxy, including its address and the login for it.
 */
package org.torraro.interfaces.oauth.api.dto;

import lombok.Data;

/**
 * 服务代理配置
 */
@Data
public class ServiceProxyDTO {

    /**
     * 是否启用代理
     */
    private Boolean enabledFlag;
    /**
     * 代理协议，如 http、https
     */
    private String proxyProtocolType;
    private String proxyHost;
    private Integer proxyPort;
    private String proxyUsername;
    private String proxyPassword;
}
