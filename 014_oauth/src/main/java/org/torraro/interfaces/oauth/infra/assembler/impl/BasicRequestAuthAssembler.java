/*
 * Sends the map's username and password as a Basic Authorization header and publishes the full
 * header value, prefix included, as the thread's credential.
 */
package org.torraro.interfaces.oauth.infra.assembler.impl;

import java.util.Map;

import org.apache.http.HttpHeaders;
import org.apache.http.client.methods.RequestBuilder;
import org.apache.http.impl.client.HttpClientBuilder;
import org.torraro.interfaces.oauth.constant.AuthType;
import org.springframework.stereotype.Component;

/**
 * Basic 授权封装器
 *
 */
@Component
public class BasicRequestAuthAssembler extends AbstractRequestAuthAssembler {

    @Override
    public void assembleAuthorization(HttpClientBuilder actualRequestClientBuilder, RequestBuilder requestBuilder, Map<String, String> authMap, boolean refresh) {
        // A missing entry is concatenated as the text "null", e.g. no password gives "user:null"
        // before encoding.
        String token = generateBasicToken(authMap.get("username"), authMap.get("password"));
        requestBuilder.setHeader(HttpHeaders.AUTHORIZATION, token);
        super.fulfillCredential(token);
    }

    @Override
    public String authType() {
        return AuthType.BASIC.name();
    }
}
