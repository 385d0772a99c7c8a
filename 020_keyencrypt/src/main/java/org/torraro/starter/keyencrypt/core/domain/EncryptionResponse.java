package org.torraro.starter.keyencrypt.core.domain;

import java.util.function.Function;

import org.springframework.lang.NonNull;

/**
 * 加解密请求的返回值接口
 */
public interface EncryptionResponse {

    /**
     * 加解密是否成功
     *
     * @return 加解密是否成功
     */
    boolean isSuccess();

    /**
     * 加解密结果
     *
     * @return 加解密结果
     */
    String getResult();

    /**
     * 加解密结果信息
     *
     * @return 加解密结果信息
     */
    String getMessage();

    /**
     * 加解密失败时抛出的异常
     *
     * @return 加解密失败异常 如无则为空
     */
    RuntimeException getException();

    /**
     * 根据{@link #isSuccess()} 判断加解密结果
     * 如果成功则返回 {@link #getResult()}, 失败则调用 onFailure
     *
     * @param onFailure 加解密失败时的处理逻辑
     * @return 加解密结果
     */
    default String handleResult(@NonNull Function<EncryptionResponse, String> onFailure) {
        // A failed response's result is never read here. Whatever onFailure returns, including
        // null, becomes the answer.
        if (isSuccess()) {
            return getResult();
        } else {
            return onFailure.apply(this);
        }
    }
}
