/*
 * Encodes the filtered auth entries as an application/x-www-form-urlencoded body, in the filtered
 * map's order, using the charset named in the original map.
 */
package org.torraro.interfaces.oauth.infra.assembler.impl;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.collections4.MapUtils;
import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.message.BasicNameValuePair;
import org.springframework.stereotype.Component;

/**
 * 使用MediaType.APPLICATION_FORM_URLENCODED_VALUE编码的请求
 */

@Component
public class ApplicationFormRequestAssembler extends AbstractRequestAssembler {

    @Override
    protected HttpEntity buildRequestEntity(Map<String, String> originalAuthMap, Map<String, String> filterAuthMap) {
        // Returning null leaves the request without a body, and the base class then keeps the form
        // Content-Type from mimeType().
        if (MapUtils.isEmpty(filterAuthMap)) {
            return null;
        }
        // 设置编码
        Charset charset = Optional.ofNullable(originalAuthMap.get("charset")).map(Charset::forName).orElse(StandardCharsets.UTF_8);
        List<NameValuePair> nameValuePairList = filterAuthMap
                .entrySet().stream()
                .map(item -> new BasicNameValuePair(item.getKey(), item.getValue()))
                .collect(Collectors.toList());
        // An entry with a null value is written as its name alone, e.g. "k" instead of "k=".
        return new UrlEncodedFormEntity(nameValuePairList, charset);
    }

    @Override
    public String mimeType() {
        return ContentType.APPLICATION_FORM_URLENCODED.getMimeType();
    }
}
