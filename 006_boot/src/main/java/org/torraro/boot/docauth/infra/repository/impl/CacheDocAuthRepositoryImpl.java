/*
 * Wraps another DocAuthRepository and memoizes its effects results in a Guava cache keyed by
 * tenant id plus the set of dimension codes. A lookup checks the cache first and calls the
 * delegate only on a miss, storing the map it returns, so repeated queries inside the expiry
 * window skip the delegate.
 */
package org.torraro.boot.docauth.infra.repository.impl;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.torraro.boot.docauth.config.DocAuthProperties;
import org.torraro.boot.docauth.domain.entity.DocType;
import org.torraro.boot.docauth.domain.repository.DocAuthRepository;
import org.torraro.core.util.AssertUtils;

/**
 * 缓存{@link DocAuthRepository}实现
 *
 */
public class CacheDocAuthRepositoryImpl implements DocAuthRepository {

    private final DocAuthRepository delegate;
    /**
     * Key 租户id与维度编码
     * Value 权限
     */
    private final Cache<CacheKey, Map<String, List<DocType>>> cache;

    public CacheDocAuthRepositoryImpl(final DocAuthRepository delegate,
                                      final DocAuthProperties.Cache.Repository repository) {
        AssertUtils.notNull(delegate, "DocTypeSource is required");
        this.delegate = delegate;
        // Entries expire the configured number of seconds after they are written, however often
        // they are read. Soft values let the garbage collector drop cached maps under memory
        // pressure, which only causes a later miss. Capacity is the initial sizing, not a limit.
        this.cache = CacheBuilder.newBuilder()
                // 支持更新之前最多缓存多长时间, ttl 越长, 配置不能及时生效
                .expireAfterWrite(repository.getTime(), TimeUnit.SECONDS)
                .softValues()
                .initialCapacity(repository.getCapacity())
                .build();
    }

    @Override
    public Map<String, List<DocType>> effects(Long tenantId,
                                              Set<String> dimensionCodes) {
        final CacheKey cacheKey = new CacheKey(tenantId, dimensionCodes);
        // Checking and storing are separate steps, so concurrent misses for the same key may each
        // call the delegate, and the last put wins.
        Map<String, List<DocType>> docTypeMap = this.cache.getIfPresent(cacheKey);
        if (Objects.isNull(docTypeMap)) {
            docTypeMap = this.delegate.effects(tenantId, dimensionCodes);
            this.cache.put(cacheKey, docTypeMap);
        }
        return docTypeMap;
    }

    /**
     * 缓存Key
     *
     */
    private static class CacheKey {

        private final Long tenantId;
        /**
         * Stored as passed, not copied, and its contents feed hashCode, so the set should not
         * change while the key is in the cache.
         */
        private final Set<String> dimensionCodes;

        public CacheKey(Long tenantId,
                        Set<String> dimensionCodes) {
            this.tenantId = tenantId;
            this.dimensionCodes = dimensionCodes;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            CacheKey cacheKey = (CacheKey) o;
            // Set equality compares contents only, so tenant 1 with {A, B} in a HashSet matches
            // tenant 1 with {B, A} in any other Set type.
            return Objects.equals(tenantId, cacheKey.tenantId) &&
                    Objects.equals(dimensionCodes, cacheKey.dimensionCodes);
        }

        @Override
        public int hashCode() {
            return Objects.hash(tenantId, dimensionCodes);
        }

        @Override
        public String toString() {
            return "CacheKey{" +
                    "tenantId=" + tenantId +
                    ", dimensionCodes=" + dimensionCodes +
                    '}';
        }
    }
}
