/*
 * Sends the map's token entry as a Bearer Authorization header and publishes that header value,
 * including the "Bearer " prefix, as the thread's credential.
 */
package org.torraro.interfaces.oauth.infra.assembler.impl;

import java.util.Map;

import org.apache.http.HttpHeaders;
import org.apache.http.client.methods.RequestBuilder;
import org.apache.http.impl.client.HttpClientBuilder;
import org.torraro.interfaces.oauth.constant.AuthType;
import org.springframework.stereotype.Component;

/**
 * Bearer Token 授权封装器
 *
 */
@Component
public class BearerTokenAuthAssembler extends AbstractRequestAuthAssembler {
    public static final String BASIC_TOKEN_TEMPLATE = "Bearer %s";
    @Override
    public void assembleAuthorization(HttpClientBuilder actualRequestClientBuilder, RequestBuilder requestBuilder, Map<String, String> authMap, boolean refresh) {
        String rawToken = authMap.get("token");
        // The token is not checked: a missing entry gives "Bearer null".
        String token = String.format(BASIC_TOKEN_TEMPLATE, rawToken);
        requestBuilder.setHeader(HttpHeaders.AUTHORIZATION, token);
        super.fulfillCredential(token);
    }

    @Override
    public String authType() {
        return AuthType.BEARER_TOKEN.name();
    }
}
