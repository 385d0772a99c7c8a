package org.torraro.interfaces.oauth.infra.properties;

import java.util.Arrays;
import java.util.List;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * 接口调用的https配置
 */
@Data
@Component
@ConfigurationProperties(prefix = "torraro.interface.ssl")
public class InterfaceSSLProperties {

    /**
     * 支持的TLS协议
     */
    private List<String> supportedProtocols = Arrays.asList("TLSv1.2", "TLSv1.3");
}
