/*
 * Decorator that memoizes another request's encrypt and decrypt results in two independent Guava
 * LoadingCaches keyed by the input string. A miss in either cache calls the wrapped request
 * through its CacheLoader. Later calls with the same input return the stored response until it
 * expires or is evicted. getKey and getOrder delegate to the target, so a wrapped request keeps
 * its position when placed in a ComposeEncryptionRequest.
 */
package org.torraro.starter.keyencrypt.core.domain.request;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;

import java.time.Duration;
import java.util.Optional;

import org.torraro.starter.keyencrypt.core.domain.DefaultEncryptionResponse;
import org.torraro.starter.keyencrypt.core.domain.EncryptionRequest;
import org.torraro.starter.keyencrypt.core.domain.EncryptionResponse;
import org.springframework.lang.NonNull;
import org.springframework.lang.Nullable;

/**
 * 一个利用缓存的加密请求封装类
 *
 */
public class CacheEncryptionRequest implements EncryptionRequest {
    /**
     * 被封装的加解密请求
     */
    private final EncryptionRequest target;

    /**
     * 加密缓存加载器
     */
    private final LoadingCache<String, EncryptionResponse> encryptCache;
    /**
     * 解密缓存加载器
     */
    private final LoadingCache<String, EncryptionResponse> decryptCache;

    /**
     * 根据加解密请求构造一个使用缓存的加解密请求类, 默认过期时间为60秒, 缓存最大容量为256
     *
     * @param target 加解密请求类
     */
    public CacheEncryptionRequest(@NonNull EncryptionRequest target) {
        this(target, null, null);
    }

    /**
     * 根据加解密请求构造一个使用缓存的加解密请求类, 并根据入参面配置{@link CacheBuilder}
     *
     * @param target            加解密请求类
     * @param expireAfterAccess 在某个值最后一次访问完后回收缓存的过期时间 默认{@link Duration#ofSeconds(long seconds) Duration.ofSeconds(60)}
     * @param maximumSize       缓存的最大容量 默认256 为空或小于等于0时使用默认值
     */
    public CacheEncryptionRequest(@NonNull EncryptionRequest target,
                                  @Nullable Duration expireAfterAccess,
                                  @Nullable Long maximumSize) {
        // Both caches use the same settings: entries expire 60 seconds after last access unless a
        // duration is given, and the size cap is 256 when maximumSize is null, zero or negative.
        // For example, maximumSize 0 gives 256 per cache, up to 512 entries in total.
        this.target = target;
        // 创建加密缓存
        this.encryptCache = CacheBuilder.newBuilder()
                // 使用软引用回收缓存内数据
                .softValues()
                // 设置过期时间
                .expireAfterAccess(
                        Optional.ofNullable(expireAfterAccess).orElse(Duration.ofSeconds(60)))
                // 缓存大小
                .maximumSize(
                        Optional.ofNullable(maximumSize)
                                .filter(size -> size > 0L)
                                .orElse(256L))
                // 利用构造器对缓存内数据进行加密
                .build(new CacheLoader<String, EncryptionResponse>() {
                    @Override
                    public EncryptionResponse load(@NonNull String key) {
                        // Whatever the target returns is stored, including failure responses, so a
                        // failed input keeps answering with the same failure until its entry
                        // expires; an exception thrown by the target is not stored.
                        return target.encrypt(key);
                    }
                });
        // 创建解密缓存
        this.decryptCache = CacheBuilder.newBuilder()
                // 使用软引用回收缓存内数据
                .softValues()
                // 设置过期时间
                .expireAfterAccess(
                        Optional.ofNullable(expireAfterAccess).orElse(Duration.ofSeconds(60)))
                // 缓存大小
                .maximumSize(
                        Optional.ofNullable(maximumSize)
                                .filter(size -> size > 0L)
                                .orElse(256L))
                // 利用构造器对缓存内数据进行解密
                .build(new CacheLoader<String, EncryptionResponse>() {
                    @Override
                    public EncryptionResponse load(@NonNull String key) {
                        return target.decrypt(key);
                    }
                });
    }

    @Override
    @NonNull
    public String getKey() {
        return target.getKey();
    }

    @Override
    public int getOrder() {
        return target.getOrder();
    }

    @Override
    @NonNull
    public EncryptionResponse encrypt(@NonNull String value) {
        // 未命中缓存时通过加载器调用目标请求进行加密
        try {
            // Guava wraps an exception thrown by the loader in an unchecked exception, and a null
            // return from the target raises one too; either way the caller gets a failure response
            // rather than a throw.
            return this.encryptCache.getUnchecked(value);
        } catch (RuntimeException exception) {
            return DefaultEncryptionResponse.ofFailure(exception, "cache load failure");
        }
    }

    @Override
    @NonNull
    public EncryptionResponse decrypt(@NonNull String value) {
        // 未命中缓存时通过加载器调用目标请求进行解密
        try {
            return this.decryptCache.getUnchecked(value);
        } catch (RuntimeException exception) {
            return DefaultEncryptionResponse.ofFailure(exception, "cache load failure");
        }
    }
}
