/*
 * CommonException carrying the message code error.permission.not.login, the same code
 * PermissionInterceptor uses for its 401 response.
 */
package org.torraro.core.exception;

import io.pelnetro.core.exception.CommonException;

/**
 * 未登录：当前请求没有登录用户
 */
public class NotLoginException extends CommonException {

    private static final long serialVersionUID = 1L;

    public static final String ERROR_NOT_LOGIN = "error.permission.not.login";

    public NotLoginException() {
        super(ERROR_NOT_LOGIN);
    }
}
