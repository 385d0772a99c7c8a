package org.torraro.interfaces.oauth.constant;

/**
 * 授权方式
 *
 */
public enum AuthType {
    /**
     * 无授权
     */
    NONE,
    /**
     * BASIC授权方式
     */
    BASIC,
    /**
     * DIGEST授权方式
     */
    DIGEST,
    /**
     * OAuth2授权方式
     */
    OAUTH2,
    /**
     * Soap方式
     */
    SOAP,
    /**
     * OAuth1授权方式
     */
    OAUTH1,
    /**
     * BearerToken授权方式
     */
    BEARER_TOKEN,
    /**
     * ApiKey授权
     */
    API_KEY,
    /**
     * Soap安全模式
     */
    SOAP_SECURITY,
    /**
     * bestSign授权方式
     */
    BEST_SIGN,
    /**
     * groovy脚本鉴权方式
     */
    GROOVY_SCRIPT_AUTH,
    /**
     * Soap Groovy
     */
    SOAP_GROOVY,
    /**
     * javaScript脚本鉴权
     */
    JAVA_SCRIPT_AUTH,
    /**
     * SAP plugin
     */
    SAP;
}
