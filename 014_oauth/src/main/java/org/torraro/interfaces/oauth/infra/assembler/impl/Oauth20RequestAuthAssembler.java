/*
 * Obtains an OAuth 2.0 access token through AuthenticationService and places it on the request.
 * Both requestCredential variants first run the pretreatmentParameters hook, empty here and
 * overridden by GatRequestAuthAssembler, so a subclass can rewrite authMap before the token call.
 */
package org.torraro.interfaces.oauth.infra.assembler.impl;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.client.methods.RequestBuilder;
import org.apache.http.impl.client.HttpClientBuilder;
import org.torraro.interfaces.oauth.app.service.AuthenticationService;
import org.torraro.interfaces.oauth.constant.AuthType;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Oauth 2.0请求认证组装器
 */
@Component
public class Oauth20RequestAuthAssembler extends AbstractRequestAuthAssembler {

    private static final Logger LOGGER = LoggerFactory.getLogger(Oauth20RequestAuthAssembler.class);
    /**
     * Also used by JavaScriptAuthAssembler; the token replaces %s.
     */
    public static final String BEARER_TOKEN = "Bearer %s";
    public static final String ACCESS_TOKEN_KEY = "access_token";
    @Autowired
    private AuthenticationService authenticationService;


    @Override
    public void assembleAuthorization(HttpClientBuilder actualRequestClientBuilder, RequestBuilder requestBuilder, Map<String, String> authMap, boolean refresh) {
        // Uses the variant that receives the client builder and passes refresh on unchanged.
        String accessToken = requestCredential(actualRequestClientBuilder, authMap, refresh);
        String tokenField = authMap.get("replayAccessTokenWrapKey");
        String position = authMap.get("replayAccessTokenPosition");
        // An empty position sends the token both as Authorization: Bearer <token> and as an
        // access_token parameter. HEADER and QUERY use replayAccessTokenWrapKey as the name, and
        // any other value adds nothing but still records the credential.
        if (StringUtils.isEmpty(position)) {
            requestBuilder.setHeader("Authorization", generateBearToken(accessToken));
            requestBuilder.addParameter(ACCESS_TOKEN_KEY, accessToken);
        }
        if ("HEADER".equals(position)) {
            requestBuilder.setHeader(tokenField, generateBearToken(accessToken));
        }
        if ("QUERY".equals(position)) {
            requestBuilder.addParameter(tokenField, accessToken);
        }
        super.fulfillCredential(accessToken);
    }

    @Override
    public String requestCredential(Map<String, String> authMap, boolean refresh) {
        pretreatmentParameters(authMap);
        String accessToken = authenticationService.getToken(authMap, refresh);
        // Logs only whether a token came back, never the token itself.
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info("============>AccessToken obtained: {}.", StringUtils.isNotEmpty(accessToken));
        }
        return accessToken;
    }

    @Override
    public String requestCredential(HttpClientBuilder actualRequestClientBuilder, Map<String, String> authMap, boolean refresh) {
        pretreatmentParameters(authMap);
        String accessToken = authenticationService.getToken(actualRequestClientBuilder, authMap, refresh);
        if (LOGGER.isInfoEnabled()) {
            LOGGER.info("============>AccessToken obtained: {}.", StringUtils.isNotEmpty(accessToken));
        }
        return accessToken;
    }

    /**
     * Hook that may change authMap in place; it runs again on every token request, before the
     * service call.
     */
    protected void pretreatmentParameters(Map<String, String> authMap) {

    }


    @Override
    public boolean isRetriable() {
        // Returns true unconditionally, and GatRequestAuthAssembler inherits this.
        return true;
    }

    @Override
    public String authType() {
        return AuthType.OAUTH2.name();
    }

    private String generateBearToken(String accessToken) {
        return String.format(BEARER_TOKEN, accessToken);
    }
}
