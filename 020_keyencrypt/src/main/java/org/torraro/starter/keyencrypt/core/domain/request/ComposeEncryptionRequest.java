/*
 * Chains several requests into one. They are sorted by order once at construction; encrypt passes
 * the value through them from lowest to highest order, and decrypt walks a reversed copy so each
 * step is undone in the opposite sequence. Each step receives the previous step's result, and the
 * first failure stops the chain and becomes the overall response. With a check value at 7000 and
 * AES at 10000, 'abc' is tagged to 'abc:u1' and then encrypted; decrypting first undoes AES, then
 * verifies and strips ':u1'.
 */
package org.torraro.starter.keyencrypt.core.domain.request;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.lang3.ArrayUtils;
import org.torraro.starter.keyencrypt.core.domain.DefaultEncryptionResponse;
import org.torraro.starter.keyencrypt.core.domain.EncryptionRequest;
import org.torraro.starter.keyencrypt.core.domain.EncryptionResponse;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.core.annotation.AnnotationAwareOrderComparator;
import org.springframework.lang.NonNull;
import org.springframework.lang.Nullable;

/**
 * 组合加密请求，用于内包含多个加密请求的情况
 */
public class ComposeEncryptionRequest implements EncryptionRequest {
    /**
     * 日志输出类
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(ComposeEncryptionRequest.class);

    /**
     * 加密请求的序列
     */
    private final EncryptionRequest[] encryptionRequests;

    /**
     * 解密的请求序列
     */
    private final EncryptionRequest[] reverseEncryptionRequests;

    /**
     * 构造一个加密请求的组合对象
     *
     * @param encryptionRequests 加密请求的列表
     */
    public ComposeEncryptionRequest(@Nullable List<EncryptionRequest> encryptionRequests) {
        // A null list becomes an empty one, which makes encrypt and decrypt return the input
        // unchanged as a success. A supplied list is sorted in place, so it must be modifiable
        // when it holds more than one element.
        encryptionRequests = Optional.ofNullable(encryptionRequests).orElse(Collections.emptyList());
        // 加密请求按照 order 值排序
        AnnotationAwareOrderComparator.sort(encryptionRequests);

        // 保留加密请求的序列
        this.encryptionRequests = encryptionRequests.toArray(new EncryptionRequest[0]);
        // 解密时是一个反操作, 因此这里将进行一次反序
        EncryptionRequest[] requests = Arrays.copyOf(this.encryptionRequests, this.encryptionRequests.length);
        // The sort is stable, so requests with equal order keep their list position when
        // encrypting and are undone in reverse list position when decrypting.
        ArrayUtils.reverse(requests);
        this.reverseEncryptionRequests = requests;
    }

    @Override
    @NonNull
    public String getKey() {
        // Keys are joined with ':' in encryption order, e.g. 'u1:k' for a check value 'u1'
        // followed by an AES request with key 'k'.
        return Arrays.stream(this.encryptionRequests)
                .map(EncryptionRequest::getKey)
                .collect(Collectors.joining(":"));
    }

    @Override
    @NonNull
    public EncryptionResponse encrypt(@NonNull String value) {
        LOGGER.debug("start compose encrypt for {}", value);
        // 利用加密请求对原始数据进行编码,直到加密失败 或 加密完成
        EncryptionResponse result = DefaultEncryptionResponse.ofSuccess(value, "encrypt init");
        for (EncryptionRequest encryptionRequest : this.encryptionRequests) {
            // The success check comes before each step, so after a failure the loop exits at the
            // next step and that failure is left as the result.
            if (result.isSuccess()) {
                LOGGER.debug("encrypt steps success for {} - result: {}", value, result);
                result = encryptionRequest.encrypt(result.getResult());
            } else {
                break;
            }
        }

        LOGGER.debug("finish compose encrypt for {} - result: {}", value, result);
        return result;
    }

    @Override
    @NonNull
    public EncryptionResponse decrypt(@NonNull String value) {
        LOGGER.debug("start compose decrypt for {}", value);
        // 按逆序利用解密请求对数据进行解码,直到解密失败 或 解密完成
        EncryptionResponse result = DefaultEncryptionResponse.ofSuccess(value, "decrypt init");
        for (EncryptionRequest encryptionRequest : this.reverseEncryptionRequests) {
            if (result.isSuccess()) {
                LOGGER.debug("decrypt steps success for {} - result: {}", value, result);
                result = encryptionRequest.decrypt(result.getResult());
            } else {
                break;
            }
        }

        LOGGER.debug("finish compose decrypt for {} - result: {}", value, result);
        return result;
    }
}
