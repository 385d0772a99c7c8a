/*
 * Puts a Guava cache in front of another DocAuthCalcService, keyed by the whole CalculateInput. A
 * call returns cached tokens when present; otherwise it runs the delegate and stores the result.
 * Entries expire the configured number of seconds after they are written. Soft values let the
 * garbage collector drop entries under memory pressure, after which the next call recomputes them.
 */
package org.torraro.boot.docauth.domain.service.impl;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.torraro.boot.docauth.config.DocAuthProperties;
import org.torraro.boot.docauth.domain.service.DocAuthCalcService;
import org.torraro.boot.docauth.domain.vo.CalculateInput;
import org.torraro.boot.docauth.domain.vo.DimensionToken;
import org.torraro.core.util.AssertUtils;

/**
 * 缓存{@link DocAuthCalcService}实现, 以计算参数为 Key
 */
public class CacheDocAuthCalcServiceImpl implements DocAuthCalcService {

    private final DocAuthCalcService delegate;

    private final Cache<CalculateInput, List<DimensionToken>> cache;

    public CacheDocAuthCalcServiceImpl(final DocAuthCalcService delegate,
                                       final DocAuthProperties.Cache.Calculate calculate) {
        AssertUtils.notNull(delegate, "DocAuthCalcService is required");
        this.delegate = delegate;
        this.cache = CacheBuilder.newBuilder()
                .expireAfterWrite(calculate.getTime(), TimeUnit.SECONDS)
                .softValues()
                .initialCapacity(calculate.getCapacity())
                .build();
    }

    @Override
    public List<DimensionToken> calculate(CalculateInput in) {
        // Hits rely on CalculateInput's equals and hashCode, so inputs that differ in any compared
        // field are computed separately.
        List<DimensionToken> tokens = this.cache.getIfPresent(in);
        if (Objects.isNull(tokens)) {
            tokens = this.delegate.calculate(in);
            this.cache.put(in, tokens);
        }
        return tokens;
    }
}
