package org.torraro.interfaces.oauth.constant;

import org.apache.ws.security.WSConstants;

/**
 * WS-Security UsernameToken 的密码类型
 */
public enum WssePasswordType {
    /**
     * 不添加 Security 头
     */
    NONE(null),
    /**
     * 明文密码
     */
    PASSWORD_TEXT(WSConstants.PASSWORD_TEXT),
    /**
     * 摘要密码
     */
    PASSWORD_DIGEST(WSConstants.PASSWORD_DIGEST);

    private final String value;

    WssePasswordType(String value) {
        this.value = value;
    }

    /**
     * @return wss4j 中的密码类型
     */
    public String value() {
        return value;
    }

    /**
     * @param name 名称
     * @return 是否为已知的密码类型
     */
    public static boolean match(String name) {
        for (WssePasswordType type : values()) {
            if (type.name().equals(name)) {
                return true;
            }
        }
        return false;
    }
}
