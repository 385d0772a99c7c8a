/*
 * Unchecked business exception carrying a message code and its arguments, which
 * BaseExceptionHandler resolves into text for the response body.
 */
package io.pelnetro.core.exception;

import lombok.Getter;

/**
 * 业务异常：code 为多语言消息编码（或直接为提示文字），parameters 为消息参数
 */
@Getter
public class CommonException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private final String code;
    /**
     * Transient, so Java serialization leaves the arguments out and a deserialized copy holds null
     * here.
     */
    private final transient Object[] parameters;

    public CommonException(String code, Object... parameters) {
        super(code);
        this.code = code;
        this.parameters = parameters;
    }

    public CommonException(String code, Throwable cause, Object... parameters) {
        super(code, cause);
        this.code = code;
        this.parameters = parameters;
    }

    public CommonException(Throwable cause, String code, Object... parameters) {
        super(code, cause);
        this.code = code;
        this.parameters = parameters;
    }

    public CommonException(Throwable cause) {
        // Uses the cause's message as both the exception message and the code. A cause with a null
        // message gives a null code.
        super(cause.getMessage(), cause);
        this.code = cause.getMessage();
        this.parameters = new Object[0];
    }
}
