/*
 * Declares one operation that applies a ServiceProxyDTO's proxy settings to a caller-supplied
 * Apache HttpClientBuilder.
 */
package org.torraro.interfaces.oauth.app.service;

import org.apache.http.impl.client.HttpClientBuilder;
import org.torraro.interfaces.oauth.api.dto.ServiceProxyDTO;

public interface HttpClientProxyService {

    /**
     * 设置代理
     *
     * @param serviceProxyDTO
     * @param httpClientBuilder
     */
    void setHttpClientProxy(ServiceProxyDTO serviceProxyDTO, HttpClientBuilder httpClientBuilder);

}
