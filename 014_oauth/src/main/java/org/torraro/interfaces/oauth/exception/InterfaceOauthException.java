/*
 * Unchecked exception for interface authorization failures, built from a message alone or from a
 * message and its cause.
 */
package org.torraro.interfaces.oauth.exception;

/**
 * 接口授权异常
 */
public class InterfaceOauthException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public InterfaceOauthException(String message) {
        super(message);
    }

    public InterfaceOauthException(String message, Throwable cause) {
        super(message, cause);
    }
}
