/*
 * Runs a JavaScript snippet from authMap's javaScriptCode and turns its result into request
 * changes: extra headers and parameters, then an access token placed according to position as in
 * the OAuth 2.0 assembler, and finally the token is recorded as the credential.
 */
package org.torraro.interfaces.oauth.infra.assembler.impl;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.client.methods.RequestBuilder;
import org.apache.http.impl.client.HttpClientBuilder;
import org.torraro.core.util.JsonUtils;
import org.torraro.interfaces.oauth.constant.AuthType;
import org.torraro.interfaces.oauth.domain.JavaScriptAuthResult;
import org.torraro.interfaces.oauth.infra.utils.ScriptEngine;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

@Component
public class JavaScriptAuthAssembler extends AbstractRequestAuthAssembler {

    private static final Logger logger = LoggerFactory.getLogger(JavaScriptAuthAssembler.class);


    @Override
    public void assembleAuthorization(HttpClientBuilder actualRequestClientBuilder, RequestBuilder requestBuilder, Map<String, String> authMap, boolean refresh) {
        // authMap is serialized to JSON and read back as Map<String, Object> to give the script a
        // generic map; the executor also receives this class's logger.
        Object result = ScriptEngine.getInstance().executeByCode(authMap.get("javaScriptCode"), JsonUtils.fromJson(JsonUtils.toJson(authMap), new TypeReference<Map<String, Object>>() {
        }), logger);
        // 结果中含有访问令牌，不输出明文
        logger.info("javaScript auth invoke result is {}", result == null ? null : "******");
        // No result leaves the request unchanged and records no credential.
        if (result == null) {
            return;
        }
        JavaScriptAuthResult javaScriptAuthResult = null;
        // A string result is parsed as JSON text; any other object is serialized first, so both
        // shapes map onto JavaScriptAuthResult by property name.
        if (result instanceof String) {
            javaScriptAuthResult = JsonUtils.fromJson(result.toString(), JavaScriptAuthResult.class);
        } else {
            javaScriptAuthResult = JsonUtils.fromJson(JsonUtils.toJson(result), JavaScriptAuthResult.class);
        }
        if (javaScriptAuthResult == null) {
            return;
        }
        // addHeader appends, so these sit beside existing headers; the later setHeader for the
        // token replaces a script header with the same name.
        if (!CollectionUtils.isEmpty(javaScriptAuthResult.getHeaders())) {
            javaScriptAuthResult.getHeaders().forEach(requestBuilder::addHeader);
        }
        if (!CollectionUtils.isEmpty(javaScriptAuthResult.getParams())) {
            javaScriptAuthResult.getParams().forEach(requestBuilder::addParameter);
        }

        String accessToken = javaScriptAuthResult.getAccessToken();
        String tokenField = javaScriptAuthResult.getAccessTokenField();
        String position = javaScriptAuthResult.getPosition();
        // An empty position sends the token twice, as Authorization: Bearer <token> and as an
        // access_token parameter. HEADER and QUERY use the script's accessTokenField as the name,
        // and any other position places no token while the credential is still recorded.
        if (StringUtils.isEmpty(position)) {
            requestBuilder.setHeader("Authorization", generateBearToken(accessToken));
            requestBuilder.addParameter("access_token", accessToken);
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
    public String authType() {
        return AuthType.JAVA_SCRIPT_AUTH.name();
    }

    /**
     * Uses the Bearer %s format shared with the OAuth 2.0 assembler, so abc becomes Bearer abc.
     */
    private String generateBearToken(String accessToken) {
        return String.format(Oauth20RequestAuthAssembler.BEARER_TOKEN, accessToken);
    }
}
