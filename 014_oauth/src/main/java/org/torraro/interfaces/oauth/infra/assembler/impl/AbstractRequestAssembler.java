/*
 * Turns a flat map of token-endpoint settings into an Apache HttpClient request; subclasses choose
 * the body encoding through buildRequestEntity and mimeType. buildHttpRequest first rewrites
 * grant_type in the caller's map, picks the method (POST when absent), applies timeouts and
 * optional Basic client credentials, then filters the map with processFilterMap. The filtered
 * entries go out as query parameters, headers or a body depending on paramPosition, and in BODY
 * mode a JSON- or XML-looking value replaces the subclass entity. The caller's map must be mutable
 * because grant_type may be rewritten in place.
 */
package org.torraro.interfaces.oauth.infra.assembler.impl;

import io.pelnetro.core.exception.CommonException;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Collectors;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHeaders;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.methods.RequestBuilder;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.torraro.interfaces.oauth.constant.GrantType;
import org.torraro.interfaces.oauth.infra.assembler.IRequestAssembler;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpMethod;
import org.springframework.util.Assert;

/**
 * 配置请求参数的基类
 */
public abstract class AbstractRequestAssembler implements IRequestAssembler {

    private static final String BASIC_TOKEN = "Basic %s";
    private static final Logger LOGGER = LoggerFactory.getLogger(AbstractRequestAssembler.class);

    /**
     * Control keys read from the auth map, each holding comma-separated key names; an include list
     * leaves these control entries out unless it names them, while an exclude list alone keeps
     * them unless it names them.
     */
    public static final String INCLUDE_KEYS_FIELD = "h0_includeKeys_h0";
    public static final String EXCLUDE_KEYS_FIELD = "h0_excludeKeys_h0";

    @Override
    public HttpUriRequest buildHttpRequest(Map<String, String> originalAuthMap) {
        Assert.notNull(originalAuthMap, "http Auth map cannot be null.");
        // 获取请求方式
        String httpMethod = originalAuthMap.get("httpMethod");

        // 兼容client_credentials与client、password与password参数
        compatibleGrantType(originalAuthMap);

        String accessTokenUrl = originalAuthMap.get("accessTokenUrl");
        // The method name is taken as given from the map, e.g. "GET"; without it the request is a
        // POST.
        RequestBuilder requestBuilder = RequestBuilder.create(Optional.ofNullable(httpMethod).orElse(HttpMethod.POST.name())).setUri(accessTokenUrl);

        // 设置超时时间
        buildRequestConfig(requestBuilder, originalAuthMap);

        // 设置认证信息，如果为Header，则设置Basic Auth
        if ("Send as Basic Auth header".equalsIgnoreCase(originalAuthMap.get("clientAuthentication"))) {
            // Both values must be non-blank or no Authorization header is set; they may still be
            // sent through the filtered map if the filter keeps client_id and client_secret.
            String clientId = originalAuthMap.get("client_id");
            String clientSecret = originalAuthMap.get("client_secret");
            if (StringUtils.isNoneBlank(clientId, clientSecret)) {
                String basicToken = generateBasicToken(clientId, clientSecret);
                requestBuilder.setHeader(HttpHeaders.AUTHORIZATION, basicToken);
            }
        }

        // 设置一个请求头
        requestBuilder.setHeader(HttpHeaders.CONTENT_TYPE, mimeType());
        requestBuilder.setHeader(HttpHeaders.USER_AGENT, "Mozilla/5.0 (Windows NT 6.2; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/32.0.1667.0 Safari/537.36");

        // 获取配置信息, 过滤变量值
        Map<String, String> filteredAuthMap = processFilterMap(originalAuthMap);

        // QUERY模式，通过参数的形式传递，只需要加入请求地址参数即可
        if ("QUERY".equals(originalAuthMap.get("paramPosition"))) {
            // Null values are skipped; this only matters when processFilterMap returned the
            // original map, since its filtered copies never hold nulls.
            for (Map.Entry<String, String> entry : filteredAuthMap.entrySet()) {
                if (Objects.nonNull(entry.getValue())) {
                    requestBuilder.addParameter(entry.getKey(), entry.getValue());
                }
            }
        }
        // Header模式，走请求头形式，加入请求头参数
        if ("HEADER".equals(originalAuthMap.get("paramPosition")) && MapUtils.isNotEmpty(filteredAuthMap)) {
            // addHeader appends, so a map key equal to a header set above yields a second header
            // of that name rather than replacing it.
            for (Map.Entry<String, String> entry : filteredAuthMap.entrySet()) {
                if (Objects.nonNull(entry.getValue())) {
                    requestBuilder.addHeader(entry.getKey(), entry.getValue());
                }
            }
        }

        // 构建请求实体，Content-Type 以实体的为准（multipart 须带 boundary）
        HttpEntity requestEntity = buildRequestEntity(originalAuthMap, filteredAuthMap);
        // The entity is built whatever paramPosition is, so in QUERY or HEADER mode the same
        // entries can also travel in the body when the subclass returns one.
        requestBuilder.setEntity(requestEntity);
        // A null entity, e.g. from the form assembler when nothing is left after filtering, keeps
        // the mimeType() header set earlier.
        if (requestEntity != null && requestEntity.getContentType() != null) {
            requestBuilder.setHeader(requestEntity.getContentType());
        }

        // Body模式, 检测授权参数是否是json或xml格式, 如果是，单独设置请求实体
        if ("BODY".equals(originalAuthMap.get("paramPosition"))) {
            // Each JSON- or XML-looking value replaces the entity and Content-Type set before, so
            // with several such values the last in the map's iteration order wins; a filtered copy
            // iterates in key order.
            for (Map.Entry<String, String> entry : filteredAuthMap.entrySet()) {
                if (Objects.nonNull(entry.getValue())) {

                    String authFactor = entry.getValue();
                    // Only the outer characters are checked, e.g. "{a}" counts as JSON and "<x"
                    // does not; a blank value is neither.
                    boolean isJson = StringUtils.isNotBlank(authFactor) && authFactor.startsWith("{") && authFactor.endsWith("}");
                    boolean isXml = StringUtils.isNotBlank(authFactor) && authFactor.startsWith("<") && authFactor.endsWith(">");
                    if (isJson || isXml) {
                        String mimeType = isJson ? ContentType.APPLICATION_JSON.getMimeType() : ContentType.APPLICATION_XML.getMimeType();
                        requestBuilder.setHeader(HttpHeaders.CONTENT_TYPE, mimeType);
                        try {
                            // The value is encoded as UTF-8, not with the charset entry the form
                            // assembler reads.
                            requestBuilder.setEntity(new StringEntity(authFactor, mimeType, StandardCharsets.UTF_8.name()));
                        } catch (UnsupportedEncodingException e) {
                            throw new CommonException(e, e.getMessage());
                        }
                    }
                }
            }
        }
        // With a non-null entity, build() appends the QUERY parameters to the URI; with no entity
        // on a POST or PUT it turns them into a form body instead.
        return requestBuilder.build();
    }

    /**
     * 根据 includeKeys 或 excludeKeys 过滤
     *
     * @param originalAuthMap 源认证 参数
     * @return 过滤后 参数
     */
    protected Map<String, String> processFilterMap(Map<String, String> originalAuthMap) {
        // Include keys are applied first, then exclude keys are removed from that result. Exclude
        // keys alone are removed from all entries. Example: include "a,b,c" and exclude "b" gives
        // {a, c}. Keys whose value is null are dropped, and the result is sorted by key.
        String includeKeys = originalAuthMap.get(INCLUDE_KEYS_FIELD);
        String excludeKeys = originalAuthMap.get(EXCLUDE_KEYS_FIELD);

        Set<String> includeKeySets = stringToSet(includeKeys);
        Set<String> excludeKeySets = stringToSet(excludeKeys);

        // When neither list is given, the original map itself is returned, unsorted and with null
        // values still present, so every configuration entry is sent.
        if (StringUtils.isNotBlank(includeKeys) || StringUtils.isNotBlank(excludeKeys)) {
            Map<String, String> filteredAuthMap = new TreeMap<>();
            // An include string made only of commas, such as ",,", yields an empty set, so this
            // falls back to copying every non-null entry.
            if (CollectionUtils.isNotEmpty(includeKeySets)) {
                includeKeySets.stream().filter(k -> StringUtils.isNotBlank(k) && Objects.nonNull(originalAuthMap.get(k)))
                        .forEach(key -> filteredAuthMap.put(key, originalAuthMap.get(key)));
            } else {
                originalAuthMap.entrySet().stream().filter(e -> Objects.nonNull(e.getKey()) && Objects.nonNull(e.getValue()))
                        .forEach(e -> filteredAuthMap.put(e.getKey(), e.getValue()));
            }
            if (CollectionUtils.isNotEmpty(excludeKeySets)) {
                excludeKeySets.stream().filter(StringUtils::isNotBlank).forEach(filteredAuthMap::remove);
            }
            return filteredAuthMap;
        }
        return originalAuthMap;
    }

    private Set<String> stringToSet(String keysString) {
        if (StringUtils.isBlank(keysString)) {
            return null;
        }
        try {
            // Tokens are not trimmed: "a, b" gives {"a", " b"}, and " b" matches no key "b";
            // whitespace-only tokens are dropped.
            return Arrays.stream(StringUtils.split(keysString, ",")).filter(StringUtils::isNotBlank).collect(Collectors.toSet());
        } catch (Exception e) {
            LOGGER.warn("stringToSet Error Occurred:", e);
            return null;
        }
    }

    /**
     * Receives the unfiltered map for settings such as charset and the filtered map for the
     * payload; a null return means no body, and a returned entity's content type replaces
     * mimeType().
     */
    protected abstract HttpEntity buildRequestEntity(Map<String, String> originalAuthMap, Map<String, String> filterAuthMap);

    private void compatibleGrantType(Map<String, String> authMap) {
        // 兼容grant_type=client
        String grantType = authMap.get("grant_type");
        // Both checks compare the value read before any rewrite, so the second never sees the
        // result of the first; other grant types are left alone.
        if (GrantType.CLIENT.type().equals(grantType)) {
            authMap.put("grant_type", GrantType.CLIENT.value());
        }

        // 兼容grant_type=password
        if (GrantType.PASSWORD.type().equals(grantType)) {
            authMap.put("grant_type", GrantType.PASSWORD.value());
        }
    }

    private void buildRequestConfig(RequestBuilder requestBuilder, Map<String, String> authMap) {
        String connectTimeout = authMap.get("connectTimeout");
        String socketTimeout = authMap.get("socketTimeout");
        String connectionRequestTimeout = authMap.get("connectionRequestTimeout");

        // 设置超时时间
        if (!StringUtils.isAllBlank(connectTimeout, socketTimeout, connectionRequestTimeout)) {
            RequestConfig.Builder builder = RequestConfig.custom();
            if (StringUtils.isNotBlank(connectTimeout)) {
                builder.setConnectTimeout(Integer.parseInt(connectTimeout.trim()));
            }
            if (StringUtils.isNotBlank(socketTimeout)) {
                builder.setSocketTimeout(Integer.parseInt(socketTimeout.trim()));
            }
            if (StringUtils.isNotBlank(connectionRequestTimeout)) {
                builder.setConnectionRequestTimeout(Integer.parseInt(connectionRequestTimeout.trim()));
            }
            requestBuilder.setConfig(builder.build());
        }
    }

    /**
     * Example: "a" and "b" give "a:b", Base64 "YTpi", so the result is "Basic YTpi"; a colon
     * inside the username is not escaped.
     */
    private String generateBasicToken(String username, String password) {
        String raw = username + ":" + password;
        String basicBase64 = new String(Base64.encodeBase64(raw.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        return String.format(BASIC_TOKEN, basicBase64);
    }
}
