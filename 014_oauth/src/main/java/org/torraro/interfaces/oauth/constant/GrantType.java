/*
 * type() gives the short name and value() the protocol string. They differ only for CLIENT, where
 * client maps to client_credentials.
 */
package org.torraro.interfaces.oauth.constant;

/**
 * OAuth2授权类型，type为兼容的简写，value为协议中的取值
 */
public enum GrantType {
    /**
     * 客户端模式
     */
    CLIENT("client", "client_credentials"),
    /**
     * 密码模式
     */
    PASSWORD("password", "password");

    private final String type;
    private final String value;

    GrantType(String type, String value) {
        this.type = type;
        this.value = value;
    }

    public String type() {
        return type;
    }

    public String value() {
        return value;
    }
}
