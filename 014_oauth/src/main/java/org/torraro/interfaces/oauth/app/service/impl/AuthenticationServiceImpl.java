/*
 * Obtains OAuth access tokens and caches them in a process-wide Caffeine cache keyed by the auth
 * map itself. On a miss, it checks that a token URL is present, has DefaultInterfaceOauthTemplate
 * perform the request, parses the JSON response and picks the token out by field name or by
 * JsonPath expression. Passing refresh drops any cached entry first, so a new request is made.
 */
package org.torraro.interfaces.oauth.app.service.impl;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.github.benmanes.caffeine.cache.Cache;
import com.github.benmanes.caffeine.cache.Caffeine;
import com.jayway.jsonpath.JsonPath;
import com.jayway.jsonpath.Predicate;

import io.pelnetro.core.exception.CommonException;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.apache.http.impl.client.HttpClientBuilder;
import org.torraro.core.message.MessageAccessor;
import org.torraro.interfaces.oauth.app.service.AuthenticationService;
import org.torraro.interfaces.oauth.autoconfigure.InterfaceAuthorizationAutoConfiguration;
import org.torraro.interfaces.oauth.infra.template.impl.DefaultInterfaceOauthTemplate;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.Assert;
import org.springframework.util.StringUtils;

/**
 * OAuth2.0 访问Token获取逻辑
 *
 */
@Component
public class AuthenticationServiceImpl implements AuthenticationService {

    public static final Logger LOGGER = LoggerFactory.getLogger(AuthenticationServiceImpl.class);
    private static final String ACCESS_TOKEN_KEY = "access_token";

    /**
     * Being static, this one cache is shared by every instance. Entries expire a configured number
     * of seconds after they are written, and the initial capacity comes from the configured
     * maximum-size value.
     */
    private static final Cache<Object, Object> accessTokenCache = Caffeine.newBuilder()
            .expireAfterWrite(
                    InterfaceAuthorizationAutoConfiguration.CaffeineCacheConfigContainer.ACCESS_TOKEN.getTtl(),
                    TimeUnit.SECONDS)
            .initialCapacity(
                    InterfaceAuthorizationAutoConfiguration.CaffeineCacheConfigContainer.ACCESS_TOKEN.getMaximumSize()
            )
            .build();

    @Autowired
    private ObjectMapper objectMapper;
    @Autowired
    private DefaultInterfaceOauthTemplate defaultInterfaceOauthTemplate;

    /**
     * @param authMap authorize中的authJson map化
     * @param refresh accessToken刷新
     * @return token字符串
     */
    @Override
    public String getToken(Map<String, String> authMap, boolean refresh) {
        // Delegates with no client builder, leaving the choice of HTTP client to the template.
        return getToken(null, authMap, refresh);
    }

    /**
     * @param clientBuilder HTTPClient
     * @param authMap       authorize中的authJson map化
     * @param refresh       accessToken刷新
     * @return token字符串
     */
    @Override
    public String getToken(HttpClientBuilder clientBuilder, Map<String, String> authMap, boolean refresh) {
        if (refresh) {
            // Keys compare by Map equality, so this drops the entry for any map with the same
            // entries, and the get below must then run the loader.
            accessTokenCache.invalidate(authMap);
        }
        // Caffeine runs the loader only when no live entry exists for an equal map; the result
        // stays under that key until it expires or is invalidated.
        return (String) accessTokenCache.get(authMap, key -> {
            // Spring Assert throws IllegalArgumentException with this message key when the URL is
            // null, empty or whitespace, before any request is sent.
            Assert.hasText(authMap.get("accessTokenUrl"), "error.data_invalid");
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("============>accessTokenUrl: [{}].", authMap.get("accessTokenUrl"));
            }
            // Passes a copy, so the map held as the cache key is not itself handed to the
            // template.
            String responseData = defaultInterfaceOauthTemplate.invoke(clientBuilder, new HashMap<>(authMap));
            if (LOGGER.isDebugEnabled()) {
                // 响应体中含有访问令牌，只记录长度
                LOGGER.debug(">>>>>>>> 获取token response length {} <<<<<<<<",
                        responseData == null ? 0 : responseData.length());
            }
            try {
                Map<String, Object> resultMap = objectMapper.readValue(responseData, new TypeReference<Map<String, Object>>() {
                });
                // The default field is access_token; a non-empty accessTokenField overrides it.
                String tokenField = StringUtils.isEmpty(authMap.get("accessTokenField")) ? ACCESS_TOKEN_KEY : authMap.get("accessTokenField");
                Object token = resultMap.get(tokenField);
                if (token == null) {
                    // Fallback: the field name is read as a JsonPath expression on the raw
                    // response. For example, response {"data":{"token":"abc"}} with field
                    // $.data.token has no such top-level key, so JsonPath returns abc.
                    token = JsonPath.read(responseData, tokenField, new Predicate[0]);
                }
                // String.valueOf turns a non-string token, such as a number, into text.
                return String.valueOf(token);
            } catch (CommonException e) {
                throw e;
            } catch (Exception e) {
                // Any failure other than CommonException, such as unparsable JSON or a JsonPath
                // with no match, becomes a CommonException built from the
                // error.access_token_failed message, with the response body and the cause's
                // message as arguments.
                throw new CommonException(
                        MessageAccessor.getMessage(
                                "error.access_token_failed",
                                new String[]{responseData, e.getMessage()}
                        ).getDesc()
                );
            }
        });

    }
}
