package org.torraro.interfaces.oauth.infra.template;

import java.util.Map;

import org.apache.http.impl.client.HttpClientBuilder;

/**
 * 接口授权模板
 */
public interface InterfaceOauthTemplate {

    /**
     * 发送请求进行获取token
     *
     * @param authMap 负责身份验证的信息
     * @return 响应信息
     */
    String invoke(Map<String, String> authMap);

    /**
     * 发送请求进行获取token
     *
     * @param authMap 负责身份验证的信息
     * @return 响应信息
     */
    String invoke(HttpClientBuilder clientBuilder, Map<String, String> authMap);
}
