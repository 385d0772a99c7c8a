package org.torraro.starter.driver.core.infra.util.lock;

import io.pelnetro.core.exception.CommonException;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps one read/write lock per key inside this JVM. A lock is created on first use and stays
 * until removeLock is called.
 */
public class ReentrantReadWriteKeyLock {
    private static final Logger log = LoggerFactory.getLogger(ReentrantReadWriteKeyLock.class);

    private final Map<String, ReentrantReadWriteLock> readWriteLockMap = new ConcurrentHashMap<>();

    /**
     * 执行读任务
     *
     * @param key       key
     * @param wait      等待时间
     * @param timeUnit  等待时间单位
     * @param submitter 读任务
     * @param <T>       执行结果泛型
     *
     * @return 返回执行结果
     */
    public <T> T doRead(String key, Long wait, TimeUnit timeUnit, Callable<T> submitter){
        return doRead(key, wait, timeUnit, submitter, () -> {
            // doRead catches this exception and wraps it in a second CommonException.
            throw new CommonException("get read lock timeout");
        });
    }

    /**
     * 执行写任务
     *
     * @param key       key
     * @param wait      等待时间
     * @param timeUnit  等待时间单位
     * @param runnable  写任务
     */
    public void doWrite(String key, Long wait, TimeUnit timeUnit, Runnable runnable){
        doWrite(key, wait, timeUnit, runnable, () -> {
            // doWrite catches only InterruptedException, so this exception reaches the caller as
            // thrown.
            throw new CommonException("get write lock timeout");
        });
    }

    /**
     * 执行写任务
     *
     * @param key               key
     * @param wait              等待时间
     * @param timeUnit          等待时间单位
     * @param runnable          写任务
     * @param timeoutFallback   超时回调函数
     */
    public void doWrite(String key, Long wait, TimeUnit timeUnit, Runnable runnable, Runnable timeoutFallback){
        ReentrantReadWriteLock readWriteLock = this.getReadWriteLock(key);
        boolean locked = false;
        try {
            // The write lock waits until no other thread holds the read or write lock for this
            // key.
            locked = readWriteLock.writeLock().tryLock(wait, timeUnit);
            if(locked){
                runnable.run();
            }else {
                timeoutFallback.run();
            }
        }catch (InterruptedException e){
            throw new CommonException(e);
        }finally {
            // only release a lock that was actually acquired
            if(locked){
                readWriteLock.writeLock().unlock();
            }
        }
    }

    /**
     * 执行读任务
     *
     * @param key               key
     * @param wait              等待时间
     * @param timeUnit          时间单位
     * @param callable          读任务
     * @param timeoutFallback   超时回调函数
     * @param <T>               执行结果泛型
     *
     * @return 返回执行结果
     */
    public <T> T doRead(String key, Long wait, TimeUnit timeUnit, Callable<T> callable, Callable<T> timeoutFallback){
        ReentrantReadWriteLock readWriteLock = this.getReadWriteLock(key);
        boolean locked = false;
        try{
            locked = readWriteLock.readLock().tryLock(wait, timeUnit);
            if(locked){
                return callable.call();
            }else {
                return timeoutFallback.call();
            }
        }catch (Exception e){
            // Exceptions from the lock, the read task or the fallback are all wrapped, so callers
            // only ever see CommonException.
            throw new CommonException(e);
        }finally {
            // only release a lock that was actually acquired
            if(locked){
                readWriteLock.readLock().unlock();
            }
        }
    }

    private ReentrantReadWriteLock getReadWriteLock(String key){
        // computeIfAbsent is atomic, so concurrent callers with the same key share a single lock.
        return readWriteLockMap.computeIfAbsent(key, k -> new ReentrantReadWriteLock());
    }

    /**
     * Call this only when no thread uses the key. The next call creates a new lock, and that lock
     * does not exclude holders of the removed one.
     */
    public void removeLock(String key){
        readWriteLockMap.remove(key);
    }
}
