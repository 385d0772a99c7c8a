/*
 * Response body built by BaseExceptionHandler. The Message constructor copies the code, the
 * description as the message, and the type from an already resolved message.
 */
package io.pelnetro.core.exception;

import lombok.Data;
import lombok.NoArgsConstructor;

import org.torraro.core.message.Message;

/**
 * 异常响应体：failed 固定为 true，code 为消息编码，message 为解析后的提示文字
 */
@Data
@NoArgsConstructor
public class ExceptionResponse {

    private boolean failed = true;
    private String code;
    private String message;
    private String type;

    public ExceptionResponse(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public ExceptionResponse(Message message) {
        this(message.getCode(), message.getDesc());
        this.type = message.getType();
    }
}
