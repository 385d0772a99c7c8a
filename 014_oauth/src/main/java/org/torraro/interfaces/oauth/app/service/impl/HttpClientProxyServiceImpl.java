/*
 * Configures an Apache HttpClientBuilder to send requests through a proxy described by a
 * ServiceProxyDTO. Nothing happens unless the DTO is present and its enabled flag is true. In that
 * case, a route planner for the proxy host, port and scheme is set on the builder. When both
 * username and password are also non-blank, a credentials provider scoped to that proxy is set
 * too. Since builder settings apply only to clients built afterwards, this must run before the
 * client is built.
 */
package org.torraro.interfaces.oauth.app.service.impl;

import io.pelnetro.core.exception.CommonException;

import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpHost;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.conn.routing.HttpRoutePlanner;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.DefaultProxyRoutePlanner;
import org.torraro.core.exception.EncryptionException;
import org.torraro.interfaces.oauth.api.dto.ServiceProxyDTO;
import org.torraro.interfaces.oauth.app.service.HttpClientProxyService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 设置httpClient代理实现类
 *
 */
@Component
public class HttpClientProxyServiceImpl implements HttpClientProxyService {

    private final Logger log = LoggerFactory.getLogger(getClass());

    @Override
    public void setHttpClientProxy(ServiceProxyDTO serviceProxyDTO, HttpClientBuilder httpClientBuilder) {
        // The flag is checked for null before it is unboxed, so a missing flag simply means no
        // proxy.
        if (Objects.nonNull(serviceProxyDTO) && Objects.nonNull(serviceProxyDTO.getEnabledFlag()) && serviceProxyDTO.getEnabledFlag()) {
            if (log.isDebugEnabled()) {
                log.debug("\n\t----------------------ENABLED PROXY SETTING," +
                                "PROXY-PROTOCOL-Type IS:{},PROXY-HOST IS :{},PROXY-PORT IS:{}-----------------\n\t",
                        serviceProxyDTO.getProxyProtocolType(),
                        serviceProxyDTO.getProxyHost(),
                        serviceProxyDTO.getProxyPort()
                );
            }
            HttpRoutePlanner routePlanner = getRouterPlanner(serviceProxyDTO);
            // Overload resolution on the argument type picks the route-planner variant here and
            // the credentials variant below.
            setHttpClient(httpClientBuilder, routePlanner);

            // With one argument, isNoneBlank is true only for a non-null string that is not all
            // whitespace; both username and password must pass.
            if (StringUtils.isNoneBlank(serviceProxyDTO.getProxyUsername()) && StringUtils.isNoneBlank(serviceProxyDTO.getProxyPassword())) {
                if (log.isDebugEnabled()) {
                    // Logs only the username; the password is reported just as not blank.
                    log.debug("\n\t----------------------SETTING USERNAME AND PASSWORD----------PROXY-USERNAME IS:{}-----PROXY-PASSWORD IS NOT BLANK--\n\t", serviceProxyDTO.getProxyUsername());
                }
                CredentialsProvider credsProvider = getCredentialsProvider(serviceProxyDTO);
                setHttpClient(httpClientBuilder, credsProvider);
            }
        }
    }

    /**
     * 配置DefaultProxyRoutePlanner
     *
     * @param httpClientBuilder
     * @param routePlanner
     */
    public void setHttpClient(HttpClientBuilder httpClientBuilder,HttpRoutePlanner routePlanner) {
        // A null planner leaves the builder's current route planner untouched.
        if (Objects.nonNull(routePlanner)) {
            httpClientBuilder.setRoutePlanner(routePlanner);
        }
    }

    /**
     * 配置CredentialsProvider
     *
     * @param httpClientBuilder
     * @param credentialsProvider
     */
    public void setHttpClient(HttpClientBuilder httpClientBuilder,CredentialsProvider credentialsProvider) {
        if (Objects.nonNull(credentialsProvider)) {
            httpClientBuilder.setDefaultCredentialsProvider(credentialsProvider);
        }
    }
    /**
     * @param serviceProxyDTO 获取route信息：为用户名密码设置"需要校验的节点：主机,端口号协议类型"。
     * @return {@link DefaultProxyRoutePlanner}
     */
    public HttpRoutePlanner getRouterPlanner(ServiceProxyDTO serviceProxyDTO) {
        // Returns null when the DTO is null or disabled. The enabled flag and the port are
        // unboxed, so both must be non-null here; a null protocol type makes HttpHost use http.
        DefaultProxyRoutePlanner routePlanner = null;
        if (Objects.nonNull(serviceProxyDTO) && serviceProxyDTO.getEnabledFlag()) {
            String host = serviceProxyDTO.getProxyHost();
            Integer port = serviceProxyDTO.getProxyPort();
            String scheme = serviceProxyDTO.getProxyProtocolType();
            HttpHost proxy = new HttpHost(host, port, scheme);
            routePlanner = new DefaultProxyRoutePlanner(proxy);
        }
        return routePlanner;
    }


    /**
     * @param serviceProxyDTO 获取CredentialsProvider
     * @return {@link CredentialsProvider}
     */
    public CredentialsProvider getCredentialsProvider(ServiceProxyDTO serviceProxyDTO) {
        // A provider is always returned; without both username and password it stays empty and
        // supplies no credentials.
        CredentialsProvider credsProvider = new BasicCredentialsProvider();
        if (StringUtils.isNoneBlank(serviceProxyDTO.getProxyUsername()) && StringUtils.isNoneBlank(serviceProxyDTO.getProxyPassword())) {
            // The AuthScope restricts these credentials to the proxy's own host and port, for any
            // realm and any auth scheme.
            try {
                // 用户凭证对象
                credsProvider.setCredentials(
                        new AuthScope(serviceProxyDTO.getProxyHost(), serviceProxyDTO.getProxyPort(),
                                AuthScope.ANY_REALM, AuthScope.ANY_SCHEME),
                        new UsernamePasswordCredentials(serviceProxyDTO.getProxyUsername(),
                                serviceProxyDTO.getProxyPassword()));
            } catch (EncryptionException e) {
                // An EncryptionException raised while the credentials are assembled is rethrown
                // wrapped in CommonException.
                throw new CommonException(e);
            }
        }
        return credsProvider;
    }
}
