/*
 * Sends the username and password from authMap, combined by the inherited generateBasicToken, as
 * the Authorization header of each request.
 */
package org.torraro.interfaces.oauth.infra.assembler.impl;

import java.util.Map;

import org.apache.http.client.methods.RequestBuilder;
import org.apache.http.impl.client.HttpClientBuilder;
import org.torraro.interfaces.oauth.constant.AuthType;
import org.springframework.stereotype.Component;

/**
 * SAP认证
 */
@Component
public class SapRequestAuthAssembler extends AbstractRequestAuthAssembler {

    @Override
    public void assembleAuthorization(HttpClientBuilder actualRequestClientBuilder, RequestBuilder requestBuilder, Map<String, String> authMap, boolean refresh) {
        // No token service is called; the header value is rebuilt on every call and also passed to
        // fulfillCredential.
        String token = generateBasicToken(authMap.get("username"), authMap.get("password"));
        requestBuilder.setHeader("Authorization", token);
        super.fulfillCredential(token);
    }

    @Override
    public String authType() {
        return AuthType.SAP.name();
    }
}
