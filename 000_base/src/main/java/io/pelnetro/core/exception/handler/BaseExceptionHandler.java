/*
 * Turns exceptions thrown from controllers into ExceptionResponse bodies, with Spring choosing the
 * handler whose exception type is most specific. Business and illegal-argument errors come back as
 * HTTP 200 with a resolved message. A missing login gives 401, malformed requests give 400, and
 * everything else gives 500.
 */
package io.pelnetro.core.exception.handler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.web.bind.MissingServletRequestParameterException;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RestControllerAdvice;
import org.springframework.web.method.annotation.MethodArgumentTypeMismatchException;

import io.pelnetro.core.exception.CommonException;
import io.pelnetro.core.exception.ExceptionResponse;
import org.torraro.core.exception.NotLoginException;
import org.torraro.core.message.MessageAccessor;

/**
 * 异常转响应：业务异常与断言失败以 200 返回 {failed:true, code, message}，请求参数缺失、类型不符或请求体不可读为 400，其余异常为 500
 */
@RestControllerAdvice
public class BaseExceptionHandler {

    private static final Logger LOGGER = LoggerFactory.getLogger(BaseExceptionHandler.class);

    @ExceptionHandler(CommonException.class)
    public ResponseEntity<ExceptionResponse> handle(CommonException exception) {
        LOGGER.warn("Business exception: {}", exception.getMessage());
        // Passes the code and its arguments to MessageAccessor and wraps the result. The status
        // stays 200, so only failed:true marks the error.
        return ResponseEntity.ok(new ExceptionResponse(MessageAccessor.getMessage(exception.getCode(), exception.getParameters())));
    }

    @ExceptionHandler(NotLoginException.class)
    public ResponseEntity<ExceptionResponse> handle(NotLoginException exception) {
        // Not logged. The exception's code is resolved without arguments.
        return ResponseEntity.status(HttpStatus.UNAUTHORIZED).body(new ExceptionResponse(MessageAccessor.getMessage(exception.getCode())));
    }

    @ExceptionHandler(IllegalArgumentException.class)
    public ResponseEntity<ExceptionResponse> handle(IllegalArgumentException exception) {
        LOGGER.warn("Illegal argument: {}", exception.getMessage());
        // The exception message itself is used as the message code, so assertion messages can
        // carry codes.
        return ResponseEntity.ok(new ExceptionResponse(MessageAccessor.getMessage(exception.getMessage())));
    }

    @ExceptionHandler({MissingServletRequestParameterException.class, HttpMessageNotReadableException.class,
            MethodArgumentTypeMismatchException.class})
    public ResponseEntity<ExceptionResponse> handleBadRequest(Exception exception) {
        LOGGER.warn("Bad request: {}", exception.getMessage());
        // The raw exception text becomes the message under the fixed code error.data_invalid, with
        // no lookup.
        return ResponseEntity.badRequest().body(new ExceptionResponse("error.data_invalid", exception.getMessage()));
    }

    @ExceptionHandler(Exception.class)
    public ResponseEntity<ExceptionResponse> handle(Exception exception) {
        // This is the only handler that logs the stack trace at error level.
        LOGGER.error("Unexpected exception", exception);
        // String.valueOf turns a null message into the text "null".
        return ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR)
                .body(new ExceptionResponse("error.error", String.valueOf(exception.getMessage())));
    }
}
