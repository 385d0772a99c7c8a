package org.torraro.interfaces.oauth.infra.assembler;

import java.util.Map;

import org.apache.http.client.methods.RequestBuilder;
import org.apache.http.impl.client.HttpClientBuilder;

/**
 * 请求认证组装器，按授权方式区分
 */
public interface IRequestAuthAssembler {

    /**
     * 为实际请求组装认证信息
     *
     * @param actualRequestClientBuilder 实际请求的HttpClient
     * @param requestBuilder             实际请求
     * @param authMap                    authJson map化
     * @param refresh                    是否刷新凭据
     */
    void assembleAuthorization(HttpClientBuilder actualRequestClientBuilder, RequestBuilder requestBuilder, Map<String, String> authMap, boolean refresh);

    /**
     * @return 授权方式
     */
    String authType();

    /**
     * 获取凭据，仅需要远程获取凭据的授权方式实现
     *
     * @param authMap authJson map化
     * @param refresh 是否刷新
     * @return 凭据
     */
    default String requestCredential(Map<String, String> authMap, boolean refresh) {
        return null;
    }

    /**
     * 使用指定的HttpClient获取凭据
     *
     * @param actualRequestClientBuilder HttpClient
     * @param authMap                    authJson map化
     * @param refresh                    是否刷新
     * @return 凭据
     */
    default String requestCredential(HttpClientBuilder actualRequestClientBuilder, Map<String, String> authMap, boolean refresh) {
        return requestCredential(authMap, refresh);
    }

    /**
     * @return 认证失败后能否刷新凭据重试
     */
    default boolean isRetriable() {
        return false;
    }
}
