package org.torraro.starter.keyencrypt.core.domain.request;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.apache.commons.lang3.StringUtils;
import org.torraro.starter.keyencrypt.core.domain.EncryptionRequest;
import org.springframework.lang.NonNull;
import org.springframework.lang.Nullable;

/**
 * <p>加密请求工具类
 *
 * @see EncryptionRequest
 */
public class KeyEncryptionRequests {

    /**
     * 构造 组合加密请求
     *
     * @param encryptionRequests 加密请求列表
     * @return 加密请求
     */
    @NonNull
    public static EncryptionRequest ofCompose(@NonNull List<EncryptionRequest> encryptionRequests) {
        // The list is passed on in the order given. The builder below always puts the AES request
        // last.
        return new ComposeEncryptionRequest(encryptionRequests);
    }

    /**
     * 构造 缓存加密请求
     *
     * @param target 加密请求
     * @return 加密请求
     */
    @NonNull
    public static EncryptionRequest ofCache(@NonNull EncryptionRequest target) {
        return new CacheEncryptionRequest(target);
    }

    /**
     * 构造 缓存加密请求 通过指定过期时间和容量大小构造缓存加密请求
     *
     * @param target            加密请求
     * @param expireAfterAccess 数据被访问后多久过期
     * @param maximumSize       缓存最大容量大小
     * @return 加密请求
     */
    @NonNull
    public static EncryptionRequest ofCache(@NonNull EncryptionRequest target,
                                            @Nullable Duration expireAfterAccess,
                                            @Nullable Long maximumSize) {
        return new CacheEncryptionRequest(target, expireAfterAccess, maximumSize);
    }

    /**
     * 构造 包装加密请求
     * <p>
     * 基于默认的包装前缀于包装后缀进行加解密
     *
     * @return 加密请求
     */
    @NonNull
    public static EncryptionRequest ofWrap() {
        return new WrapEncryptionRequest();
    }

    /**
     * 构造 包装加密请求
     * <p>
     * 通过配置包装前缀于包装后缀进行加解密
     *
     * @param wrapPrefix 包装前缀
     * @param wrapSuffix 包装后缀
     * @return 加密请求
     */
    @NonNull
    public static EncryptionRequest ofWrap(@Nullable String wrapPrefix,
                                           @Nullable String wrapSuffix) {
        return new WrapEncryptionRequest(wrapPrefix, wrapSuffix);
    }

    /**
     * 构造 指定效验值加密请求
     *
     * @param checkValue 需要效验的值
     * @return 加密请求
     */
    @NonNull
    public static EncryptionRequest ofCheckValue(@NonNull String checkValue) {
        return new CheckValueEncryptionRequest(checkValue);
    }

    /**
     * 构造 指定效验值加密请求
     *
     * @param checkValue          需要效验的值
     * @param split               拼接符号
     * @param ignoreInvalidValue  是否忽略无效数据
     * @param ignoreCase          是否无视数据大小写
     * @param ignoreCheckedValues 需要被忽略的内容
     * @return 加密请求
     */
    @NonNull
    public static EncryptionRequest ofCheckValue(@NonNull String checkValue,
                                                 @Nullable String split,
                                                 boolean ignoreInvalidValue,
                                                 boolean ignoreCase,
                                                 @Nullable List<String> ignoreCheckedValues) {
        return new CheckValueEncryptionRequest(checkValue, split, ignoreInvalidValue, ignoreCase, ignoreCheckedValues);
    }

    /**
     * 构造 指定业务 key 加密请求
     *
     * @param businessKey 业务 key
     * @return 加密请求
     */
    @NonNull
    public static EncryptionRequest ofBusinessKey(@NonNull String businessKey) {
        return new BusinessKeyEncryptionRequest(businessKey);
    }

    /**
     * 构造 指定业务 key 加密请求
     *
     * @param businessKey         业务 key
     * @param split               业务 key 与 值 拼接符号
     * @param ignoreInvalidValue  是否忽略无效数据
     * @param ignoreCase          是否忽略数据大小写
     * @param ignoreCheckedValues 需要被忽略的内容
     * @return 加密请求
     */
    @NonNull
    public static EncryptionRequest ofBusinessKey(@NonNull String businessKey,
                                                  @Nullable String split,
                                                  boolean ignoreInvalidValue,
                                                  boolean ignoreCase,
                                                  @Nullable List<String> ignoreCheckedValues) {
        return new BusinessKeyEncryptionRequest(businessKey, split, ignoreInvalidValue, ignoreCase, ignoreCheckedValues);
    }

    /**
     * 构造 指定 accessToken 加密请求
     *
     * @param accessToken 需要校验的 access_token
     * @return 加密请求
     */
    @NonNull
    public static EncryptionRequest ofAccessToken(@NonNull String accessToken) {
        return new AccessTokenEncryptionRequest(accessToken);
    }

    /**
     * 构造 指定 accessToken 加密请求
     *
     * @param accessToken         需要校验的 access_token
     * @param split               token 与 值 拼接符号
     * @param ignoreInvalidValue  是否忽略无效数据
     * @param ignoreCase          是否忽略数据大小写
     * @param ignoreCheckedValues 需要被忽略的内容
     * @return 加密请求
     */
    @NonNull
    public static EncryptionRequest ofAccessToken(@NonNull String accessToken,
                                                  @Nullable String split,
                                                  boolean ignoreInvalidValue,
                                                  boolean ignoreCase,
                                                  @Nullable List<String> ignoreCheckedValues) {
        return new AccessTokenEncryptionRequest(accessToken, split, ignoreInvalidValue, ignoreCase, ignoreCheckedValues);
    }

    /**
     * 构造 AES 加密请求
     * <p>
     * 基于指定密钥进行 AES 加解密
     *
     * @param secretKey 加密使用密钥
     * @return 加密请求
     */
    @NonNull
    public static AesEncryptionRequest ofAes(@NonNull String secretKey) {
        // Returns the concrete AesEncryptionRequest type, unlike the other factories, which return
        // EncryptionRequest.
        return new AesEncryptionRequest(secretKey);
    }

    /**
     * Collects intermediate requests in call order and closes the chain with an AES request in
     * builtAes. It is backed by a plain ArrayList, so use one builder per building thread.
     */
    public static class ComposeBuilder {

        private final List<EncryptionRequest> encryptionRequests;

        /**
         * Protected so callers go through of(), while subclasses can still extend the builder.
         */
        protected ComposeBuilder() {
            encryptionRequests = new ArrayList<>(4);
        }

        /**
         * 构建 Builder
         *
         * @return Builder
         */
        @NonNull
        public static ComposeBuilder of() {
            return new ComposeBuilder();
        }

        /**
         * 预期结果 通过传入表达式返回的结果确定是否执行
         *
         * @param predicate 预期结果
         * @param consumer  执行函数
         * @return Builder
         */
        @NonNull
        public ComposeBuilder predicateWith(@NonNull boolean predicate,
                                            @NonNull Consumer<ComposeBuilder> consumer) {
            // The consumer receives this same builder, so whatever it adds goes into the shared
            // list at the current position.
            if (predicate) {
                consumer.accept(this);
            }
            return this;
        }

        /**
         * 预期结果 通过传入表达式返回的结果确定是否执行
         *
         * @param predicate 预期结果
         * @param consumer  执行函数
         * @return Builder
         */
        @NonNull
        public ComposeBuilder predicateWith(@NonNull BooleanSupplier predicate,
                                            @NonNull Consumer<ComposeBuilder> consumer) {
            // The supplier is evaluated once, right now, not when builtAes runs.
            return predicateWith(predicate.getAsBoolean(), consumer);
        }


        /**
         * 添加数据包装过渡加密请求
         *
         * @return Builder
         * @see KeyEncryptionRequests#ofWrap()
         */
        @NonNull
        public ComposeBuilder withWrap() {
            // Always adds a request, using the "=" prefix and suffix defaults of
            // WrapEncryptionRequest.
            encryptionRequests.add(ofWrap());
            return this;
        }

        /**
         * 添加数据包装过渡加密请求，前后缀均为空白时不添加
         *
         * @param wrapPrefix 包装前缀
         * @param wrapSuffix 包装后缀
         * @return Builder
         * @see KeyEncryptionRequests#ofWrap(String, String)
         */
        @NonNull
        public ComposeBuilder withWrap(@Nullable String wrapPrefix,
                                       @Nullable String wrapSuffix) {
            // Skipped only when both sides are null, empty or whitespace. If just one side is
            // null, WrapEncryptionRequest substitutes "=" for it. An empty or blank non-null side
            // is kept as given, so ("[", "") wraps "7" as "[7".
            if (StringUtils.isAllBlank(wrapPrefix, wrapSuffix)) {
                return this;
            }
            encryptionRequests.add(ofWrap(wrapPrefix, wrapSuffix));
            return this;
        }

        /**
         * 添加效验值过渡加密请求
         *
         * @param checkValue 需要校验的值
         * @return Builder
         * @see KeyEncryptionRequests#ofCheckValue(String)
         */
        @NonNull
        public ComposeBuilder withCheckValue(@NonNull String checkValue) {
            // There is no blank check here, so any value, including an empty one, is added.
            encryptionRequests.add(ofCheckValue(checkValue));
            return this;
        }

        /**
         * 添加效验值过渡加密请求
         *
         * @param checkValue          需要校验的值
         * @param split               拼接符号
         * @param ignoreInvalidValue  是否忽略无效数据
         * @param ignoreCase          是否忽略数据大小写
         * @param ignoreCheckedValues 忽略的数据列表
         * @return Builder
         * @see KeyEncryptionRequests#ofCheckValue(String, String, boolean, boolean, List)
         */
        @NonNull
        public ComposeBuilder withCheckValue(@NonNull String checkValue,
                                             @Nullable String split,
                                             boolean ignoreInvalidValue,
                                             boolean ignoreCase,
                                             @Nullable List<String> ignoreCheckedValues) {
            // A blank check value is dropped only when ignoreInvalidValue is set. Otherwise it is
            // still added.
            if (ignoreInvalidValue && StringUtils.isBlank(checkValue)) {
                return this;
            }
            encryptionRequests.add(ofCheckValue(checkValue, split, ignoreInvalidValue, ignoreCase, ignoreCheckedValues));
            return this;
        }

        /**
         * 添加业务 key 过渡加密请求
         *
         * @param businessKey 业务 key
         * @return Builder
         * @see KeyEncryptionRequests#ofBusinessKey(String)
         */
        @NonNull
        public ComposeBuilder withBusinessKey(@NonNull String businessKey) {
            // There is no blank check here, so any business key, including an empty one, is added.
            encryptionRequests.add(ofBusinessKey(businessKey));
            return this;
        }

        /**
         * 添加业务 key 过渡加密请求
         *
         * @param businessKey         业务 key
         * @param split               业务 key 与 值 拼接符号
         * @param ignoreInvalidValue  是否忽略无效数据
         * @param ignoreCase          是否忽略数据大小写
         * @param ignoreCheckedValues 忽略的数据列表
         * @return Builder
         * @see KeyEncryptionRequests#ofBusinessKey(String, String, boolean, boolean, List)
         */
        @NonNull
        public ComposeBuilder withBusinessKey(@NonNull String businessKey,
                                              @Nullable String split,
                                              boolean ignoreInvalidValue,
                                              boolean ignoreCase,
                                              @Nullable List<String> ignoreCheckedValues) {
            // Same rule as withCheckValue: a blank business key is skipped only under
            // ignoreInvalidValue.
            if (ignoreInvalidValue && StringUtils.isBlank(businessKey)) {
                return this;
            }
            encryptionRequests.add(ofBusinessKey(businessKey, split, ignoreInvalidValue, ignoreCase, ignoreCheckedValues));
            return this;
        }

        /**
         * 添加 accessToken 过渡加密请求
         *
         * @param accessToken 需要校验的 accessToken
         * @return Builder
         * @see KeyEncryptionRequests#ofAccessToken(String)
         */
        @NonNull
        public ComposeBuilder withAccessToken(@NonNull String accessToken) {
            // There is no blank check here, so any access token, including an empty one, is added.
            encryptionRequests.add(ofAccessToken(accessToken));
            return this;
        }

        /**
         * 添加 accessToken 过渡加密请求
         *
         * @param accessToken         需要校验的 accessToken
         * @param split               token 与 值 拼接符号
         * @param ignoreInvalidValue  是否忽略无效数据
         * @param ignoreCase          是否忽略数据大小写
         * @param ignoreCheckedValues 忽略的数据列表
         * @return Builder
         * @see KeyEncryptionRequests#ofAccessToken(String, String, boolean, boolean, List)
         */
        @NonNull
        public ComposeBuilder withAccessToken(@NonNull String accessToken,
                                              @Nullable String split,
                                              boolean ignoreInvalidValue,
                                              boolean ignoreCase,
                                              @Nullable List<String> ignoreCheckedValues) {
            // Same rule as withCheckValue: a blank access token is skipped only under
            // ignoreInvalidValue.
            if (ignoreInvalidValue && StringUtils.isBlank(accessToken)) {
                return this;
            }
            encryptionRequests.add(ofAccessToken(accessToken, split, ignoreInvalidValue, ignoreCase, ignoreCheckedValues));
            return this;
        }

        /**
         * 以 AES 加密请求收尾，构建组合加密请求
         *
         * @param secretKey 加解密使用密钥
         * @return 组合加密请求
         */
        @NonNull
        public EncryptionRequest builtAes(@NonNull String secretKey) {
            // Copies the collected list so the builder can be reused. Calling builtAes twice with
            // different keys yields two independent chains, and later with* calls do not change
            // requests already built.
            final List<EncryptionRequest> encryptionRequests = new ArrayList<>(this.encryptionRequests);
            // AES always comes last, after every wrap, check value, business key and access token
            // request.
            encryptionRequests.add(ofAes(secretKey));
            return ofCompose(encryptionRequests);
        }
    }

}
