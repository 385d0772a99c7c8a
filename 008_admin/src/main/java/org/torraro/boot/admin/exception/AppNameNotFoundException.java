/*
 * Unchecked exception signalling that the service name is not configured; it carries only a
 * message.
 */
package org.torraro.boot.admin.exception;

/**
 * 服务名未配置
 */
public class AppNameNotFoundException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public AppNameNotFoundException(String message) {
        super(message);
    }
}
