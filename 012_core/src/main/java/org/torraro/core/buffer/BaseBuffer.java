/*
 * Wraps a subclass's doOffer, doFlush and doClose hooks with a shared closed check and a
 * read/write lock, and carries the buffer name and debug-log switch. Offers take the read lock, so
 * several can run at once. Flush takes the write lock, so it waits for running offers and holds
 * off new ones until doFlush returns. close runs doClose before marking the buffer closed, which
 * lets doClose still call flush. The nested Builder holds the optional name and debug flag that
 * subclass builders pass into the constructor.
 */
package org.torraro.core.buffer;

import java.util.Collection;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.slf4j.Logger;

/**
 *
 * <p>
 * buffer抽象父类
 * </p>
 *
 */
public abstract class BaseBuffer<E> implements Buffer<E> {

    private static final String DEFAULT_BUFFER_NAME_PREFIX = "default-";
    private static final Boolean DEFAULT_DEBUG_LOG = Boolean.FALSE;

    private final String bufferName;
    private final boolean debugLog;
    private final ReadWriteLock flushLock;
    private final AtomicBoolean isClosed;

    protected BaseBuffer() {
        this(null, DEFAULT_DEBUG_LOG);
    }

    protected BaseBuffer(@Nullable String bufferName, @Nullable Boolean debugLog) {
        // A null name becomes "default-" followed by a random UUID, so unnamed buffers still get
        // distinct names in logs.
        this.bufferName = Optional.ofNullable(bufferName)
                .orElse(DEFAULT_BUFFER_NAME_PREFIX + UUID.randomUUID());
        this.debugLog = Optional.ofNullable(debugLog).orElse(DEFAULT_DEBUG_LOG);
        this.flushLock = new ReentrantReadWriteLock();
        this.isClosed = new AtomicBoolean(false);
    }

    @Override
    public String getName() {
        return bufferName;
    }

    @Override
    public final void offer(@Nonnull E entity) {
        // 检查是否已经关闭
        checkClosed();

        try {
            // Read lock: offers don't block each other, only a running flush.
            flushLock.readLock().lock();
            doOffer(entity);
        } finally {
            flushLock.readLock().unlock();
        }
    }

    @Override
    public final void batchOffer(@Nonnull Collection<E> entities) {
        // 检查是否已经关闭
        checkClosed();

        try {
            flushLock.readLock().lock();
            // The whole collection is added under one read lock, so a flush cannot land in the
            // middle of it.
            entities.forEach(this::doOffer);
        } finally {
            flushLock.readLock().unlock();
        }
    }

    @Override
    public final void flush() {

        // 检查是否已经关闭
        checkClosed();

        try {
            flushLock.writeLock().lock();
            doFlush();
        } finally {
            flushLock.writeLock().unlock();
        }
    }

    @Override
    public final void close() {
        // If doClose throws, the flag below is never set and the buffer is not marked closed.
        doClose();
        isClosed.set(true);
    }

    @Override
    public boolean isClosed() {
        return isClosed.get();
    }

    protected ReadWriteLock getFlushLock() {
        return flushLock;
    }

    /**
     * 检查是否已经关闭，如果已关闭，则抛出异常
     */
    protected void checkClosed() {
        if (isClosed.get()) {
            throw new IllegalStateException("buffer is closed!!!");
        }
    }

    protected void debugLog(@Nonnull Runnable runnable) {
        // When debug is off the runnable is not run, so building the log message is skipped.
        if (debugLog) {
            runnable.run();
        }
    }

    protected void debugWithName(@Nonnull Logger logger,
                            String format,
                            Object... arguments) {
        // Prefixes "[name] " to the format; the arguments go to the logger unchanged.
        debugLog(() -> logger.debug("[" + getName() + "] " + format, arguments));
    }

    /**
     * 添加数据到buffer
     *
     * @param entity 数据
     */
    protected abstract void doOffer(@Nonnull E entity);

    /**
     * flush buffer中的所有数据
     * 有强制flush数据的需求，最好使用flushLock加写锁
     */
    protected abstract void doFlush();

    /**
     * 关闭buffer
     */
    protected abstract void doClose();

    /**
     * base buffer builder
     *
     * @param <BUFFER>  buffer类型
     * @param <BUILDER> buffer builder类型
     */
    protected static abstract class Builder<BUFFER, BUILDER> {

        private String bufferName;

        /**
         * Null leaves the constructor's default of false in place.
         */
        private Boolean debugLog;

        @Nonnull
        public BUILDER setBufferName(@Nullable String bufferName) {
            this.bufferName = bufferName;
            // getBuilder returns the concrete builder type, so chained setters keep returning the
            // subclass builder.
            return getBuilder();
        }

        @Nonnull
        public BUILDER openDebugLog(@Nullable Boolean debugLog) {
            this.debugLog = debugLog;
            return getBuilder();
        }

        @Nullable
        public String getBufferName() {
            return bufferName;
        }

        @Nullable
        protected Boolean getDebugLog() {
            return debugLog;
        }

        /**
         * 获取builder
         *
         * @return builder
         */
        @Nonnull
        protected abstract BUILDER getBuilder();

        /**
         * 构建BUFFER
         *
         * @return BUFFER
         */
        @Nonnull
        public abstract BUFFER built();
    }
}
