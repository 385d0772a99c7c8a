/*
 * Runs a task while holding a Redis-backed lock from a RedisLockRegistry, keyed by a caller-given
 * string. Each execute or submit call obtains the lock for its key and waits up to the given time
 * for it. It then runs either the task or a timeout fallback. The short overloads supply a
 * fallback that only logs a warning.
 */
package org.torraro.starter.driver.core.infra.util.lock;

import io.pelnetro.core.exception.CommonException;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.torraro.core.redis.RedisHelper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.integration.redis.util.RedisLockRegistry;
import org.springframework.stereotype.Component;

/**
 *
 * redis加锁帮助类
 *
 *
 */
@Component("driverRedisLockHelper")
public class RedisLockHelper {

    private static final Logger log = LoggerFactory.getLogger(RedisLockHelper.class);

    private final RedisLockRegistry redisLockRegistry;

    private final RedisHelper redisHelper;

    public RedisLockHelper(RedisLockRegistry redisLockRegistry, RedisHelper redisHelper){
        this.redisLockRegistry = redisLockRegistry;
        this.redisHelper = redisHelper;
    }

    /**
     * 获取锁并执行
     *
     * @param key       key
     * @param wait      等待时间
     * @param timeUnit  时间单位
     * @param runnable  操作
     */
    public void execute(String key, Long wait, TimeUnit timeUnit, Runnable runnable){
        // On timeout the task is skipped and a warning naming the key is logged; the caller gets
        // no other signal.
        execute(key, wait, timeUnit, runnable, () -> log.warn("get lock [{}] timeout", key));
    }

    /**
     * 获取锁并执行
     *
     * @param key             key
     * @param wait            等待时间
     * @param timeUnit        时间单位
     * @param runnable        操作
     * @param timeoutFallback 超时降级方式
     */
    public void execute(String key, Long wait, TimeUnit timeUnit, Runnable runnable, Runnable timeoutFallback){
        // The registry returns the lock for this key, so every caller using the same registry and
        // key contends for one lock.
        Lock lock = redisLockRegistry.obtain(key);
        try {
            // tryLock returns false once the wait passes without getting the lock, which sends
            // control to the fallback instead of blocking indefinitely.
            if(lock.tryLock(wait, timeUnit)){
                runnable.run();
            }else {
                timeoutFallback.run();
            }
        }catch (InterruptedException e){
            // Only an interrupt while waiting is caught here; an unchecked exception from the task
            // or the fallback propagates unchanged.
            log.error("get redis lock error", e);
            throw new CommonException(ExceptionUtils.getRootCauseMessage(e));
        }finally {
            if(lock != null){
                try {
                    // Unlock failures are logged, not thrown, so they cannot replace the task's
                    // outcome or its exception.
                    lock.unlock();
                }catch (Exception ne){
                    log.error("redis unlock error", ne);
                }
            }
        }
    }

    /**
     * 获取锁并提交
     *
     * @param key       key
     * @param wait      等待时间
     * @param timeUnit  时间单位
     * @param submitter 操作
     *
     * @return 执行结果
     */
    public <T> T submit(String key, Long wait, TimeUnit timeUnit, Callable<T> submitter){
        // The default fallback returns null, so to the caller a timeout looks the same as a task
        // that returned null.
        return submit(key, wait, timeUnit, submitter, () -> {
            log.warn("get lock [{}] timeout", key);
            return null;
        });
    }

    /**
     * 获取锁并提交
     *
     * @param key               key
     * @param wait              等待时间
     * @param timeUnit          时间单位
     * @param submitter         操作
     * @param timeoutFallback   超时降级方式
     *
     * @return 执行结果
     */
    public <T> T submit(String key, Long wait, TimeUnit timeUnit, Callable<T> submitter, Callable<T> timeoutFallback){
        Lock lock = redisLockRegistry.obtain(key);
        try {
            if(lock.tryLock(wait, timeUnit)){
                return submitter.call();
            }else {
                return timeoutFallback.call();
            }
        }catch (Exception e){
            // Unlike execute, any exception here, including a checked one from the submitter or
            // the fallback, is wrapped in a CommonException that carries only the root cause
            // message.
            log.error("get redis lock error", e);
            throw new CommonException(ExceptionUtils.getRootCauseMessage(e));
        }finally {
            if(lock != null){
                try {
                    lock.unlock();
                }catch (Exception ne){
                    log.error("redis unlock error", ne);
                }
            }
        }
    }


    public RedisHelper getRedisHelper() {
        return redisHelper;
    }
}
