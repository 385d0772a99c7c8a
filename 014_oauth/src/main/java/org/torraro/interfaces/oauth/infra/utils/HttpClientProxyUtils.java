/*
 * Gives static code access to the HttpClientProxyService bean, fetched lazily from the Spring
 * factory and cached. setHttpClientProxy delegates to it to apply a service's proxy settings to an
 * HttpClientBuilder before the client is built.
 */
package org.torraro.interfaces.oauth.infra.utils;

import io.pelnetro.core.convertor.ApplicationContextHelper;

import org.apache.http.impl.client.HttpClientBuilder;
import org.torraro.interfaces.oauth.api.dto.ServiceProxyDTO;
import org.torraro.interfaces.oauth.app.service.HttpClientProxyService;

public class HttpClientProxyUtils {
    private static volatile HttpClientProxyService httpClientProxyService;

    public static HttpClientProxyService getHttpClientProxyService(){
        // Double-checked locking on a volatile field means the bean is looked up once. The Spring
        // factory must be available on the first call.
        if (HttpClientProxyUtils.httpClientProxyService == null) {
            synchronized (HttpClientProxyService.class) {
                if (HttpClientProxyUtils.httpClientProxyService == null) {
                    HttpClientProxyUtils.httpClientProxyService = ApplicationContextHelper.getSpringFactory().getBean(HttpClientProxyService.class);
                }
            }
        }
        return HttpClientProxyUtils.httpClientProxyService;
    }

    public static void setHttpClientProxy(ServiceProxyDTO serviceProxyDTO, HttpClientBuilder httpClientBuilder) {
        HttpClientProxyUtils.getHttpClientProxyService().setHttpClientProxy(serviceProxyDTO,httpClientBuilder);
    }
}
