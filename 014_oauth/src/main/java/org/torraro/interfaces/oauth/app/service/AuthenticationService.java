package org.torraro.interfaces.oauth.app.service;

import java.util.Map;

import org.apache.http.impl.client.HttpClientBuilder;

/**
 * OAuth2.0 访问Token获取逻辑
 *
 */
public interface AuthenticationService {

    /**
     * 获取Token
     *
     * @param authMap authorize中的authJson map化
     * @param refresh 是否刷新
     * @return token字符串
     */
    String getToken(Map<String, String> authMap, boolean refresh);

    /**
     * 获取Token
     *
     * @param clientBuilder HTTPClient
     * @param authMap authorize中的authJson map化
     * @param refresh 是否刷新
     * @return token字符串
     */
    String getToken(HttpClientBuilder clientBuilder, Map<String, String> authMap, boolean refresh);
}
