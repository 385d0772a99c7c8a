/*
 * Unchecked, so callers need not declare it; the two-argument constructor keeps the underlying
 * cause for stack traces.
 */
package org.torraro.core.exception;

/**
 * 加解密、签名失败
 */
public class EncryptionException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public EncryptionException(String message) {
        super(message);
    }

    public EncryptionException(String message, Throwable cause) {
        super(message, cause);
    }
}
