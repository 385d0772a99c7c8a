/*
 * What an authorization script returns: headers and parameters to add, plus a token and where to
 * place it.
 */
package org.torraro.interfaces.oauth.domain;

import java.util.Map;

import lombok.Data;

/**
 * javaScript脚本鉴权结果
 */
@Data
public class JavaScriptAuthResult {

    /**
     * 追加的请求头
     */
    private Map<String, String> headers;
    /**
     * 追加的请求参数
     */
    private Map<String, String> params;
    private String accessToken;
    /**
     * 令牌的请求头或参数名
     */
    private String accessTokenField;
    /**
     * 令牌位置：HEADER、QUERY，为空时请求头与参数都带上
     */
    private String position;
}
