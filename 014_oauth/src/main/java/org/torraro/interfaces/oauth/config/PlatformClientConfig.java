package org.torraro.interfaces.oauth.config;

import org.torraro.boot.modeler.client.ScriptExecutorClient;
import org.torraro.boot.platform.common.CommonClient;
import org.torraro.boot.platform.encrypt.EncryptClient;
import org.torraro.boot.platform.form.FormClient;
import org.springframework.cloud.openfeign.EnableFeignClients;
import org.springframework.context.annotation.Configuration;

/**
 * 注册接口授权调用的平台服务客户端
 */
@Configuration
@EnableFeignClients(clients = {EncryptClient.class, FormClient.class, CommonClient.class, ScriptExecutorClient.class})
public class PlatformClientConfig {
}
