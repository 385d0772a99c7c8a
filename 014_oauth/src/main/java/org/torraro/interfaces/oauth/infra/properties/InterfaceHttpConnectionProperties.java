/*
 * Binds HTTP connection settings from the torraro.interface.http-connection prefix; each field
 * keeps the default shown unless configuration sets it.
 */
package org.torraro.interfaces.oauth.infra.properties;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * 接口调用的http连接池配置
 */
@Data
@Component
@ConfigurationProperties(prefix = "torraro.interface.http-connection")
public class InterfaceHttpConnectionProperties {

    /**
     * Default User-Agent value, replaced through the user-agent key under the same prefix.
     */
    private String userAgent = "Mozilla/5.0 (Windows NT 6.2; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/32.0.1667.0 Safari/537.36";
    /**
     * 连接存活时间，单位秒
     */
    private long keepAlive = 60;
    private int maxTotalConnection = 200;
    private int maxPerRoute = 50;
}
