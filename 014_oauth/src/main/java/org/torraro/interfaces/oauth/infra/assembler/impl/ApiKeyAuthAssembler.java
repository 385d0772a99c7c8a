/*
 * Adds an API key as a header or a query parameter, chosen by the map's position entry, and
 * publishes the raw value as the thread's credential.
 */
package org.torraro.interfaces.oauth.infra.assembler.impl;

import java.util.Collections;
import java.util.Map;

import org.apache.http.client.methods.RequestBuilder;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.message.BasicNameValuePair;
import org.torraro.interfaces.oauth.constant.AuthType;
import org.springframework.stereotype.Component;

/**
 * Api Key 授权封装器
 */
@Component
public class ApiKeyAuthAssembler extends AbstractRequestAuthAssembler {
    @Override
    public void assembleAuthorization(HttpClientBuilder actualRequestClientBuilder, RequestBuilder requestBuilder, Map<String, String> authMap, boolean refresh) {

        String key = authMap.get("key");
        String value = authMap.get("value");
        String position = authMap.get("position");

        // 通过 header 形式传递
        if ("HEADER".equals(position)) {
            // setHeader replaces any header of the same name already on the builder.
            requestBuilder.setHeader(key, value);
        }

        // 通过 query 形式传递
        if ("QUERY".equals(position)) {
            // format gives "key=value" URL encoded, and just "key" when the value is
            // null.
            BasicNameValuePair basicNameValuePair = new BasicNameValuePair(key, value);
            String encodedPair = URLEncodedUtils.format(Collections.singletonList(basicNameValuePair), "UTF-8");
            String url = requestBuilder.getUri().toString();
            if (!url.contains("?")) {
                url += "?" + encodedPair;
            } else {
                url += "&" + encodedPair;
            }
            requestBuilder.setUri(url);
        }
        // The value is published even when position is neither HEADER nor QUERY and nothing was
        // added to the request.
        super.fulfillCredential(value);
    }

    @Override
    public String authType() {
        return AuthType.API_KEY.name();
    }
}
