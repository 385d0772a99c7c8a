/*
 * Names the two authority scopes, business and user, each with a code string equal to its constant
 * name.
 */
package org.torraro.boot.docauth.infra.constant;

/**
 * 文档权限范围
 */
public enum AuthorityScope {

    /**
     * 业务范围
     */
    BIZ("BIZ"),
    /**
     * 用户范围
     */
    USER("USER");

    private final String code;

    AuthorityScope(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
