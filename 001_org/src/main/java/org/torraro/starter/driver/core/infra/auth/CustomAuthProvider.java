/*
 * Fetches token information for every outgoing request and replaces ${_token.path} placeholders
 * with values taken from it. provide registers an interceptor on the caller's RestTemplate. Each
 * time that interceptor runs, getTokenInfo calls the configured token endpoint through a separate
 * internal RestTemplate and parses the JSON reply into a map. replaceParam then rewrites the query
 * string, each header value and the body. The rebuilt query is written back by reflection into the
 * URI's private string field, reached through the lazily initialised stringField. A failed token
 * call or an unresolvable path stops the request with a CommonException.
 */
package org.torraro.starter.driver.core.infra.auth;

import com.fasterxml.jackson.core.type.TypeReference;

import io.pelnetro.core.exception.CommonException;

import java.lang.reflect.Field;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.torraro.core.util.JsonUtils;
import org.torraro.starter.driver.core.infra.util.Conf;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.util.StringUtils;
import org.springframework.web.client.RestTemplate;

/**
 * 自定义鉴权, 通过发起鉴权请求的结果为数据库配置的参数重新赋值
 * <p>
 * 有 token 的情况, 可以通过直接使用 ${_token.path} 的方式去取到响应对应 path 的值
 * <p>
 * path 提取规则: xxxx 或 a.b.c 或 x.y.z[0] 或 x.y.z[0].a.b.c
 *
 */
public class CustomAuthProvider implements AuthProvider {

    private static final Logger log = LoggerFactory.getLogger(CustomAuthProvider.class);

    /**
     * 用于匹配请求中的占位符, 即 ${_token.path}
     */
    private static final Pattern PATTERN = Pattern.compile("\\$\\{_token.([^}]*)}");

    /**
     * 用于匹配 query 中的占位符, URI 中的 { 和 } 总是编码为 %7B 和 %7D, 即 $%7B_token.path%7D
     */
    private static final Pattern QUERY_PATTERN = Pattern.compile("\\$%7B_token\\.[^&]*?%7D", Pattern.CASE_INSENSITIVE);

    /**
     * 列表正则, 用于解析出列表对象的各个部分, 即列表名 和 下标
     */
    private static final Pattern ARRAY_PATTERN = Pattern.compile("(.+)\\[([0-9]+)]");

    /**
     * Holds the accessible URI string field; volatile so that the double-checked initialisation in
     * getStringField and initField publishes it safely to other threads.
     */
    private static volatile Field stringField;

    /**
     * Used only for the token call and kept apart from the RestTemplate passed to provide, so the
     * token request never goes through the interceptor it feeds.
     */
    private final RestTemplate tokenRestTemplate;

    /**
     * token 接口
     */
    public static final String TOKEN_URI = "tokenUri";
    /**
     * 请求方法, 默认 GET
     */
    public static final String REQUEST_METHOD = "requestMethod";
    /**
     * 头参数
     */
    public static final String HEADER_PARAM = "headerParam";
    /**
     * body 参数
     */
    public static final String BODY_PARAM = "bodyParam";

    /**
     * 获取 URI 中存有 URL string 的属性, 即 URI.toString() 返回的值
     * @return 获取结果
     */
    public static Field getStringField() {
        if (stringField == null) {
            initField();
        }
        return stringField;
    }

    /**
     * 初始化字段
     */
    private static synchronized void initField() {
        // Second check inside the lock: a thread that waited while another thread initialised the
        // field returns without looking it up again.
        if (stringField == null) {
            try {
                Field field = URI.class.getDeclaredField("string");
                field.setAccessible(true);
                stringField = field;
            } catch (NoSuchFieldException e) {
                throw new CommonException("reflect get stringField error", e);
            }
        }
    }

    public CustomAuthProvider() {
        // Index 1 of a default RestTemplate's converter list holds its String converter, which is
        // swapped below.
        tokenRestTemplate = new RestTemplate();
        // 设置 response 编码为 utf8
        tokenRestTemplate.getMessageConverters().set(1, new StringHttpMessageConverter(StandardCharsets.UTF_8));
    }

    @Override
    public void provide(RestTemplate restTemplate, Properties properties) {
        log.info("Add Custom auth Interceptor");
        restTemplate.getInterceptors().add((request, body, execution) -> {
            // The token endpoint is called anew for each request, before any placeholder is
            // replaced; nothing is kept between calls.
            Map<String, Object> tokenInfo = getTokenInfo(properties);
            // 处理 queryParam
            URI uri = request.getURI();
            String rawQueryString = uri.getRawQuery();
            if (StringUtils.hasText(rawQueryString)) {
                try {
                    // Only the placeholders are decoded, the rest of the query keeps its encoding.
                    String query = QUERY_PATTERN.matcher(rawQueryString)
                            .replaceAll(m -> Matcher.quoteReplacement(URLEncoder.encode(
                                    replaceParam(URLDecoder.decode(m.group(), StandardCharsets.UTF_8), tokenInfo), StandardCharsets.UTF_8)));
                    // The query goes through two passes. Placeholders that are still
                    // percent-encoded are decoded, resolved and re-encoded above, and then
                    // replaceParam runs over the whole query for any written literally. For
                    // example, $%7B_token.data.id%7D with data.id = 7 becomes 7. Scheme, host,
                    // optional port and path are joined in front of it.
                    String completeUrl = uri.getScheme() + "://" + uri.getHost() + (uri.getPort() == -1 ? "" : ":" + uri.getPort()) + uri.getPath() + "?"
                            + replaceParam(query, tokenInfo);
                    // Overwrites the string form held inside this same URI object, so later reads
                    // of uri.toString() return completeUrl.
                    getStringField().set(uri, completeUrl);
                    log.debug("request complete url:{}", completeUrl);
                } catch (IllegalAccessException e) {
                    throw new CommonException("replace query param failed", e);
                }
            }
            // 处理 request headers
            HttpHeaders headers = request.getHeaders();
            // Calling put on a key that is already present swaps its value list without adding
            // keys, so each header value is resolved in place.
            headers.forEach((key, values) -> headers.put(key,
                    values.stream()
                            .map(v -> replaceParam(v, tokenInfo))
                            .collect(Collectors.toList())));
            if (log.isDebugEnabled()) {
                log.debug(">>>>> request complete headers:");
                headers.forEach((k, v) -> log.debug("{}: {}", k, v));
                log.debug("<<<<<");
            }
            // The body is decoded and re-encoded as UTF-8.
            String replacedBody = replaceParam(new String(body, StandardCharsets.UTF_8), tokenInfo);
            // An empty body becomes an empty string and is sent as zero bytes.
            return execution.execute(request, replacedBody.getBytes(StandardCharsets.UTF_8));
        });
    }

    /**
     * 从 token 的信息中替换指定的参数
     * @param content 需要替换的内容
     * @param map token 信息
     * @return 替换后的结果
     */
    private static String replaceParam(String content, Map<String, Object> map) {
        // Example: for the path data.list[0].token and the token info {data:{list:[{token:abc}]}},
        // the keys data, list[0] and token lead to a map, then to element 0 of the list, then to
        // abc, and abc replaces the whole placeholder.
        Matcher matcher = PATTERN.matcher(content);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            String path = matcher.group(1);
            Object value = map;
            String[] keys = path.split("\\.");
            // 遍历 token 的信息, 针对每一步判断
            for (String k : keys) {
                // Each step, including the first, must start from a map, so a path that reaches a
                // string or number before its last key fails here.
                if (!(value instanceof Map)) {
                    throw parseTokenException(path, map);
                }
                Matcher arrayMatch = ARRAY_PATTERN.matcher(k);
                // A key such as list[0] splits into the name list and the index 0; a key without a
                // bracketed index is looked up as it stands.
                if (arrayMatch.matches()) {
                    // 列表对象
                    String arrayKey = arrayMatch.group(1);
                    int arrayIndex = Integer.parseInt(arrayMatch.group(2));
                    value = Optional.ofNullable(((Map<String, Object>) value).get(arrayKey))
                            .orElseThrow(() -> parseTokenException(path, map));
                    // Any failure here, such as a value that is not a list or an index past its
                    // end, is logged and rethrown as the path error.
                    try {
                        value = ((List<Object>) value).get(arrayIndex);
                    } catch (Exception e) {
                        log.error("parse list error", e);
                        throw parseTokenException(path, map);
                    }
                } else {
                    // A missing key and a key mapped to null fail in the same way.
                    value = Optional.ofNullable(((Map<String, Object>) value).get(k))
                            .orElseThrow(() -> parseTokenException(path, map));
                }
            }
            // quoteReplacement keeps dollar signs or backslashes in the token value from being
            // read as group references.
            matcher.appendReplacement(sb, Matcher.quoteReplacement(value.toString()));
        }
        matcher.appendTail(sb);
        return sb.toString();
    }

    private static CommonException parseTokenException(String path, Map<String, Object> tokenInfo) {
        // The message carries the whole token map, so every value in the token response appears in
        // the exception text.
        return new CommonException(String.format("cannot find [%s] from token info: [%s]", path, tokenInfo.toString()));
    }

    /**
     * 获取 token
     * @param properties 配置信息
     * @return token
     */
    private Map<String, Object> getTokenInfo(Properties properties) {
        // Only tokenUri is read through Conf.require. The method defaults to GET and is
        // upper-cased, so a lower-case value such as post also works.
        String tokenUri = Conf.require(properties, TOKEN_URI);
        String requestMethod = properties.getProperty(REQUEST_METHOD, "GET").toUpperCase();
        // 请求头
        String headerString = properties.getProperty(HEADER_PARAM);
        // body 信息
        String bodyString = properties.getProperty(BODY_PARAM);

        HttpMethod method = HttpMethod.valueOf(requestMethod);
        HttpHeaders headers = new HttpHeaders();
        if (StringUtils.hasText(headerString)) {
            // headerParam must hold a flat JSON object of string values; each entry becomes a
            // single header.
            headers.setAll(JsonUtils.fromJson(headerString, new TypeReference<Map<String, String>>() {
            }));
        }
        // Content-Type falls back to application/json when the header JSON does not set it.
        if (!headers.containsKey(HttpHeaders.CONTENT_TYPE)) {
            headers.set(HttpHeaders.CONTENT_TYPE, MediaType.APPLICATION_JSON_VALUE);
        }

        // bodyParam must hold a JSON object; without it, the entity carries no body.
        Map<String, Object> body = (StringUtils.hasText(bodyString) ? JsonUtils.fromJson(bodyString, new TypeReference<Map<String, Object>>() {
        }) : null);
        log.debug("========> requestMethod: {}", requestMethod);
        log.debug("========> tokenUri: {}", tokenUri);
        log.debug("========> header: {}", headers);
        log.debug("========> body: {}", body);
        HttpEntity<Map<String, Object>> entity = new HttpEntity<>(body, headers);
        ResponseEntity<String> responseEntity = tokenRestTemplate.exchange(
                tokenUri, method, entity, String.class);

        // The reply body must be a JSON object. A 2xx reply with no body also ends in
        // CommonException.
        if (responseEntity.getStatusCode().is2xxSuccessful() && responseEntity.hasBody()) {
            return JsonUtils.fromJson(responseEntity.getBody(), new TypeReference<Map<String, Object>>() {
            });
        } else {
            throw new CommonException("custom auth error: " + responseEntity.toString());
        }
    }
}
