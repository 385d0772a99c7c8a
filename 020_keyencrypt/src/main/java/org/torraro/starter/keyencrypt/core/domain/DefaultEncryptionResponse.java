/*
 * Immutable carrier for the outcome of one encrypt or decrypt step: a success flag plus either a
 * result or an optional exception, with an optional message. Callers build it through the
 * ofSuccess and ofFailure factories, which set the flag and leave the unused slots null. A success
 * built this way never holds an exception, and a failure never holds a result. The request classes
 * return it, ComposeEncryptionRequest feeds each successful result into the next step, and
 * EncryptionResponse.handleResult branches on the flag.
 */
package org.torraro.starter.keyencrypt.core.domain;

import java.util.StringJoiner;

import org.springframework.lang.NonNull;
import org.springframework.lang.Nullable;

/**
 * 默认的响应类
 */
public class DefaultEncryptionResponse implements EncryptionResponse {
    /**
     * 加密结果是否成功
     */
    private final boolean success;
    /**
     * 加密结果
     */
    private final String result;
    /**
     * 加密失败抛出的异常
     */
    private final RuntimeException exception;
    /**
     * 加密结果消息
     */
    private final String message;

    /**
     * 默认构造函数
     *
     * @param success 是否成功
     * @param result 加密结果
     * @param exception 异常
     * @param message 加密结果信息
     */
    public DefaultEncryptionResponse(boolean success,
                                     @Nullable String result,
                                     @Nullable RuntimeException exception,
                                     @Nullable String message) {
        // The public constructor does not check consistency, so it can pair success with an
        // exception or failure with a result; the factories below avoid that.
        this.success = success;
        this.result = result;
        this.exception = exception;
        this.message = message;
    }

    /**
     * 构建一个加密成功的实体
     *
     * @param result 加密结果
     * @return 成功的加密返回实体
     */
    public static DefaultEncryptionResponse ofSuccess(@NonNull String result) {
        return new DefaultEncryptionResponse(true, result, null, null);
    }

    /**
     * 构建一个加密成功的实体
     *
     * @param result 加密结果
     * @param message 如有也可以不传
     * @return 成功的加密返回实体
     */
    public static DefaultEncryptionResponse ofSuccess(@NonNull String result, @Nullable String message) {
        return new DefaultEncryptionResponse(true, result, null, message);
    }

    /**
     * 构建一个加密失败的实体
     *
     * @return 失败的加密返回实体
     */
    public static DefaultEncryptionResponse ofFailure() {
        // The three shorter failure factories all funnel into the two-argument form, so every
        // failure built by a factory carries a null result.
        return ofFailure(null, null);
    }

    /**
     * 构建一个加密失败的实体
     *
     * @param message 失败的信息
     * @return 失败的加密返回实体
     */
    public static DefaultEncryptionResponse ofFailure(@Nullable String message) {
        return ofFailure(null, message);
    }

    /**
     * 构建一个加密失败的实体
     *
     * @param exception 失败的异常
     * @return 失败的加密返回实体
     */
    public static DefaultEncryptionResponse ofFailure(@Nullable RuntimeException exception) {
        return ofFailure(exception, null);
    }

    /**
     * 构建一个加密失败的实体
     *
     * @param exception 异常信息
     * @param message 失败的信息
     * @return 失败的加密返回实体
     */
    public static DefaultEncryptionResponse ofFailure(@Nullable RuntimeException exception,
                                                      @Nullable String message) {
        return new DefaultEncryptionResponse(false, null, exception, message);
    }

    @Override
    public boolean isSuccess() {
        return success;
    }

    @Override
    public String getResult() {
        return result;
    }

    @Override
    public String getMessage() {
        return message;
    }

    @Override
    public RuntimeException getException() {
        return exception;
    }

    @Override
    public String toString() {
        // Renders the fields as DefaultEncryptionResponse[success=true, result='abc',
        // exception=null, message='null']; a null string appears as the word null inside the
        // quotes.
        return new StringJoiner(", ", DefaultEncryptionResponse.class.getSimpleName() + "[", "]")
                .add("success=" + success)
                .add("result='" + result + "'")
                .add("exception=" + exception)
                .add("message='" + message + "'")
                .toString();
    }
}
