/*
 * Reads the access token from the Authorization header of either a servlet request or a reactive
 * exchange.
 */
package org.torraro.core.util;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang3.StringUtils;
import org.springframework.http.HttpHeaders;
import org.springframework.web.server.ServerWebExchange;

/**
 * 从请求中读取访问令牌
 */
public class TokenUtils {

    /**
     * The trailing space is part of the prefix, so a header of just Bearer with no space is not
     * stripped.
     */
    private static final String BEARER = "bearer ";

    private TokenUtils() {
    }

    /**
     * @return Authorization 头中的令牌（去掉 Bearer 前缀），没有时为 null
     */
    public static String getToken(HttpServletRequest request) {
        return strip(request.getHeader(HttpHeaders.AUTHORIZATION));
    }

    /**
     * @return Authorization 头中的令牌（去掉 Bearer 前缀），没有时为 null
     */
    public static String getToken(ServerWebExchange exchange) {
        return strip(exchange.getRequest().getHeaders().getFirst(HttpHeaders.AUTHORIZATION));
    }

    private static String strip(String authorization) {
        // A null header fails this check and then gives null. For example, Bearer abc gives abc,
        // and Bearer followed only by spaces gives null.
        if (StringUtils.startsWithIgnoreCase(authorization, BEARER)) {
            authorization = authorization.substring(BEARER.length());
        }
        return StringUtils.trimToNull(authorization);
    }
}
