/*
 * Keeps per-tenant batch counters in Redis for three kinds of sync diff: employee RS, employee
 * Bjetyy and unit Bjetyy. Each kind has a put, get and add method sharing one private key builder,
 * so all three calls address the same Redis string. Each counter is stored as a decimal string:
 * put overwrites it, add increments it by one, and get parses it back. Every method does nothing
 * for a null tenant, and get returns null in that case.
 */
package org.torraro.platform.utils;

import org.apache.commons.lang3.StringUtils;
import org.torraro.core.redis.RedisHelper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class CacheOperator {

    private static final Logger LOGGER = LoggerFactory.getLogger(CacheOperator.class);

    @Autowired
    private RedisHelper redisHelper;

    /**
     * Key prefix for the RS employee counter; the tenant id is appended after a colon to keep each
     * tenant's counter separate.
     */
    String EMPLOYEE_RS_DIFF_BATCH_NUM = "employee:rs:diff:batch:num";

    public void putRsCacheBatchNum(Long tenantId, Integer batchNum) {
        if (tenantId != null) {
            // Stored as text, so the value must parse back as an Integer in getRsCacheBatchNum.
            redisHelper.strSet(getRsCacheKey(tenantId), String.valueOf(batchNum));
        }
    }

    public Integer getRsCacheBatchNum(Long tenantId) {
        if (tenantId != null) {
            String strGet = redisHelper.strGet(getRsCacheKey(tenantId));
            // A missing or empty value yields null, so callers must tell "no batch yet" apart from
            // a real number.
            if (StringUtils.isNotEmpty(strGet)) {
                // Integer.valueOf throws NumberFormatException if the stored text is not a whole
                // number within int range.
                return Integer.valueOf(strGet);
            }
        }
        return null;
    }

    public void addRsCacheBatchNum(Long tenantId) {
        if (tenantId != null) {
            // The increment runs in Redis on the same key that put writes and get reads, so the
            // three stay consistent.
            redisHelper.strIncrement(getRsCacheKey(tenantId), 1L);
        }
    }

    private String getRsCacheKey(Long tenantId) {
        // For example, tenant 7 maps to "employee:rs:diff:batch:num:7".
        return EMPLOYEE_RS_DIFF_BATCH_NUM + ":" + tenantId;
    }

    /**
     * Prefix for the Bjetyy employee counter; its methods follow the same null-tenant and parsing
     * rules as the RS methods above.
     */
    String EMPLOYEE_BJETYY_DIFF_BATCH_NUM = "employee:bjetyy:diff:batch:num";

    public void putBjetyyEmployeeCacheBatchNum(Long tenantId, Integer batchNum) {
        if (tenantId != null) {
            redisHelper.strSet(getBjetyyEmployeeCacheKey(tenantId), String.valueOf(batchNum));
        }
    }

    public Integer getBjetyyEmployeeCacheBatchNum(Long tenantId) {
        if (tenantId != null) {
            String strGet = redisHelper.strGet(getBjetyyEmployeeCacheKey(tenantId));
            if (StringUtils.isNotEmpty(strGet)) {
                return Integer.valueOf(strGet);
            }
        }
        return null;
    }

    public void addBjetyyEmployeeCacheBatchNum(Long tenantId) {
        if (tenantId != null) {
            redisHelper.strIncrement(getBjetyyEmployeeCacheKey(tenantId), 1L);
        }
    }

    private String getBjetyyEmployeeCacheKey(Long tenantId) {
        return EMPLOYEE_BJETYY_DIFF_BATCH_NUM + ":" + tenantId;
    }

    /**
     * Prefix for the Bjetyy unit counter, kept apart from the employee counters so that unit and
     * employee batches advance independently.
     */
    String UNIT_BJETYY_DIFF_BATCH_NUM = "unit:bjetyy:diff:batch:num";


    public void putBjetyyUnitCacheBatchNum(Long tenantId, Integer batchNum) {
        if (tenantId != null) {
            redisHelper.strSet(getBjetyyUnitCacheKey(tenantId), String.valueOf(batchNum));
        }
    }

    public Integer getBjetyyUnitCacheBatchNum(Long tenantId) {
        if (tenantId != null) {
            String strGet = redisHelper.strGet(getBjetyyUnitCacheKey(tenantId));
            if (StringUtils.isNotEmpty(strGet)) {
                return Integer.valueOf(strGet);
            }
        }
        return null;
    }

    public void addBjetyyUnitCacheBatchNum(Long tenantId) {
        if (tenantId != null) {
            redisHelper.strIncrement(getBjetyyUnitCacheKey(tenantId), 1L);
        }
    }

    private String getBjetyyUnitCacheKey(Long tenantId) {
        return UNIT_BJETYY_DIFF_BATCH_NUM + ":" + tenantId;
    }

}
