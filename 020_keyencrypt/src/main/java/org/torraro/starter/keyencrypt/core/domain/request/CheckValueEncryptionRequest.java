/*
 * Reversible tagging step: encrypt appends a separator and the check value to the input. Decrypt
 * verifies that the text after the last separator matches, then hands back the part in front of
 * it. The constructor fixes all settings and copies the ignore list, so an instance does not
 * change after creation. The protected of* hooks build every decrypt response, so subclasses such
 * as the business-key and access-token requests can change the message tag without touching the
 * parsing.
 */
package org.torraro.starter.keyencrypt.core.domain.request;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import org.torraro.starter.keyencrypt.core.domain.DefaultEncryptionResponse;
import org.torraro.starter.keyencrypt.core.domain.EncryptionRequest;
import org.torraro.starter.keyencrypt.core.domain.EncryptionResponse;
import org.torraro.starter.keyencrypt.core.domain.KeyEncryptConstants.KeyEncryptionContextOrdered;
import org.springframework.lang.NonNull;
import org.springframework.lang.Nullable;

/**
 * 加密请求数据检验的请求封装类
 */
public class CheckValueEncryptionRequest implements EncryptionRequest {
    /**
     * 加密时拼接在原始数据后边,以用于检测的数据
     */
    private final String checkValue;

    /**
     * 用于分割原始数据和检测数据的字符串,默认为 ":" 冒号
     */
    private final String split;

    /**
     * 如果没有检测值时，是否忽略该数据
     */
    private final boolean ignoreInvalidValue;

    /**
     * 加解密请求检测值时是否忽略大小写
     */
    private final boolean ignoreCase;

    /**
     * 加解密过程中检测值中存在忽略的值 则会忽略检测值
     */
    private final List<String> ignoreCheckedValues;

    /**
     * 默认根据检测值构建一个加解密请求, 在加解密时 分割字符使用 ":"，如果加解密过程中如果检测值无效则拒绝，忽略大小写，无需检测忽略值
     *
     * @param checkValue 加密时拼接在原始数据后边,以用于检测的数据
     */
    public CheckValueEncryptionRequest(@NonNull String checkValue) {
        // Defaults: a ':' separator, values lacking a separator are failures, comparison is
        // case-insensitive, and the ignore list is empty.
        this(checkValue, null, false, true, null);
    }

    /**
     * 默认根据传入参数构建一个加解密请求
     *
     * @param checkValue          加密时拼接在原始数据后边,以用于检测的数据
     * @param split               分隔符
     * @param ignoreInvalidValue  如果没有检测值时，是否忽略该数据
     * @param ignoreCase          是否忽略大小写
     * @param ignoreCheckedValues 在检测时如果检测值在该忽略值列表中 则忽略该检测值
     */
    public CheckValueEncryptionRequest(@NonNull String checkValue,
                                       @Nullable String split,
                                       boolean ignoreInvalidValue,
                                       boolean ignoreCase,
                                       @Nullable List<String> ignoreCheckedValues) {
        this.checkValue = checkValue;
        this.split = Optional.ofNullable(split).orElse(":");
        this.ignoreInvalidValue = ignoreInvalidValue;
        this.ignoreCase = ignoreCase;
        // The list is copied, so later changes to the caller's list do not affect this request.
        this.ignoreCheckedValues = new ArrayList<>(Optional.ofNullable(ignoreCheckedValues).orElse(Collections.emptyList()));
    }

    @Override
    @NonNull
    public String getKey() {
        return checkValue;
    }

    @Override
    public int getOrder() {
        return KeyEncryptionContextOrdered.CHECK_VALUE_ENCRYPTION_CONTEXT;
    }

    /**
     * Example: with check value 'u1' and the default separator, 'abc' becomes 'abc:u1'; encrypt
     * never returns a failure.
     */
    @Override
    @NonNull
    public EncryptionResponse encrypt(@NonNull String value) {
        // 为需要加密的值拼接检测值
        return DefaultEncryptionResponse.ofSuccess(value + split + checkValue);
    }

    @Override
    @NonNull
    public EncryptionResponse decrypt(@NonNull String value) {
        // 查找分隔符位置
        int splitIndex = value.lastIndexOf(split);

        // 解密值不符合规则
        if (splitIndex < 0) {
            // When there is no separator at all, the untouched value either passes through as a
            // success or becomes a failure, depending on ignoreInvalidValue.
            return this.ignoreInvalidValue ? this.ofIgnoreInvalidValue(value) : this.ofUnIgnoreInvalidValue(value);
        } else {
            // 解析出需要检测的值
            String toCheckValue = value.substring(splitIndex + split.length());

            // 当前的解密调用中存在忽略检测值 那么将不会执行该检测方法
            if (this.ignoreCheckedValues.stream().anyMatch(ignoreCheckedValue -> ignoreCheckedValue.equals(this.checkValue))) {
                return this.ofIgnoreCheckedValue(value.substring(0, splitIndex));
            }

            // 检测的值相对请求对象中检测的值是否符合预期
            if (ignoreCase ? checkValue.equalsIgnoreCase(toCheckValue) : checkValue.equals(toCheckValue)) {
                // Splitting at the last separator lets the payload itself contain the separator:
                // 'a:b:u1' checks 'u1' and returns 'a:b'; a match strips the suffix and returns
                // only the payload.
                return this.ofCheckSuccess(value.substring(0, splitIndex));
            }

            // On a mismatch the full value, suffix included, is reported, e.g. 'abc:u2' checked
            // against 'u1'; with ignoreCase off, 'abc:U1' also fails here.
            return this.ofCheckFailure(value);
        }
    }

    /**
     * 无效值需要忽略时的返回
     *
     * @param value 无法解析成功的值
     * @return 忽略响应
     */
    @NonNull
    protected EncryptionResponse ofIgnoreInvalidValue(@NonNull String value) {
        // Subclasses override these five hooks to relabel messages. The success hooks return the
        // value they receive: whole for an ignored invalid value, and without the suffix
        // otherwise.
        return DefaultEncryptionResponse.ofSuccess(value, "Check-Value: ignore invalid value");
    }

    /**
     * 无效值不需要忽略时的返回
     *
     * @param value 无法解析成功的值
     * @return 无效响应
     */
    @NonNull
    protected EncryptionResponse ofUnIgnoreInvalidValue(@NonNull String value) {
        return DefaultEncryptionResponse.ofFailure("Check-Value: value " + value + " is invalid");
    }

    /**
     * 检测值被忽略时的返回
     *
     * @param value 去除检测值后的值
     * @return 忽略检测响应
     */
    @NonNull
    protected EncryptionResponse ofIgnoreCheckedValue(@NonNull String value) {
        return DefaultEncryptionResponse.ofSuccess(value, "Check-Value: match ignore checked value");
    }

    /**
     * 检测值符合预期时的返回
     *
     * @param value 检测成功的值
     * @return 检测成功响应
     */
    @NonNull
    protected EncryptionResponse ofCheckSuccess(@NonNull String value) {
        return DefaultEncryptionResponse.ofSuccess(value, "Check-Value: value check success");
    }

    /**
     * 检测值不符合预期时的返回
     *
     * @param value 检测失败的值
     * @return 检测失败响应
     */
    @NonNull
    protected EncryptionResponse ofCheckFailure(@NonNull String value) {
        return DefaultEncryptionResponse.ofFailure("Check-Value: value " + value + " check failure");
    }
}
