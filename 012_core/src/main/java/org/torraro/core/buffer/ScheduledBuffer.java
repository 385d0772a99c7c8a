/*
 * Collects offered entities into a single current batch and hands the batch to the consumer when a
 * timed or manual flush runs. The current BufferedItem sits in a concurrent map under one fixed
 * key. The offer that finds the key empty creates a new item and, at the same moment, schedules
 * one flush on a single-thread executor after the configured period. flush removes the item from
 * the map before committing it, so later offers start a fresh item and a fresh timer. close shuts
 * the executor down and then flushes what is left.
 */
package org.torraro.core.buffer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.function.Consumer;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *
 * <p>
 * 周期数据缓冲区
 * </p>
 *
 */
public class ScheduledBuffer<E> extends ConsumableBuffer<E> {

    private static final Logger LOGGER = LoggerFactory.getLogger(ScheduledBuffer.class);

    /**
     * The map only ever uses this one key; it lets computeIfAbsent create the current item
     * atomically.
     */
    private static final Boolean BUFFER_KEY = Boolean.TRUE;
    private static final long DEFAULT_PERIOD = 10L;
    private static final TimeUnit DEFAULT_TIME_UNIT = TimeUnit.SECONDS;
    private static final int DEFAULT_MAX_RECEIVE_COUNT = 3;

    private final ScheduledThreadPoolExecutor threadPoolExecutor;
    private final long period;
    private final TimeUnit timeUnit;
    private final int maxReceiveCount;
    private final Map<Boolean, BufferedItem<E>> currentBuffer;

    private ScheduledBuffer(@Nullable String bufferName,
                            @Nullable Boolean debugLog,
                            @Nullable Consumer<List<E>> consumer,
                            @Nullable Long period,
                            @Nullable TimeUnit timeUnit,
                            @Nullable Integer maxReceiveCount) {
        super(bufferName, debugLog, consumer);

        // One worker thread, named after the buffer, runs every scheduled flush.
        this.threadPoolExecutor = new ScheduledThreadPoolExecutor(1, runnable -> new Thread(runnable, getName() + "-scheduled-buffer"));
        // Null or values below 1 fall back to 10; a null time unit below falls back to seconds.
        this.period = Optional.ofNullable(period).filter(p -> p >= 1)
                .orElseGet(() -> {
                    LOGGER.debug("period is illegal, use default period.");
                    return DEFAULT_PERIOD;
                });
        this.timeUnit = Optional.ofNullable(timeUnit)
                .orElseGet(() -> {
                    LOGGER.debug("time unit is illegal, use default time unit.");
                    return DEFAULT_TIME_UNIT;
                });
        // Null or non-positive counts fall back to three attempts per offer.
        this.maxReceiveCount = Optional.ofNullable(maxReceiveCount)
                .filter(count -> count > 0)
                .orElse(DEFAULT_MAX_RECEIVE_COUNT);

        this.currentBuffer = new ConcurrentHashMap<>(2);
    }

    @Override
    protected void doOffer(@Nonnull E entity) {
        debugWithName(LOGGER, "enter offer entity: {}", entity);
        int receiveCount = 0;
        // After maxReceiveCount refused attempts, three by default, the loop ends without the
        // entity being stored.
        while (receiveCount < maxReceiveCount) {
            receiveCount++;
            // 每次都重新获取最新的版本
            BufferedItem<E> currentBuffer = this.currentBuffer.computeIfAbsent(BUFFER_KEY, bufferKey -> newBufferedItem());
            if (currentBuffer.receive(entity)) {
                break;
            }
            // 没有接收成功则重新接收
        }
        debugWithName(LOGGER, "exit offer entity: {}", entity);
    }

    @Override
    protected void doFlush() {
        debugWithName(LOGGER, "start flush.");
        // Removing first means new offers can no longer reach the item while it is being
        // committed.
        BufferedItem<E> bufferedItem = currentBuffer.remove(BUFFER_KEY);
        if (Objects.nonNull(bufferedItem)) {
            bufferedItem.commit(entities -> {
                debugWithName(LOGGER, "commit flush, flush size = {}", entities.size());
                consume(entities);
                debugWithName(LOGGER, "finish flush.");
            });
        }
    }

    @Override
    protected void doClose() {
        threadPoolExecutor.shutdown();
        // flush goes through BaseBuffer, so it still takes the write lock and waits for running
        // offers.
        flush();
    }

    private BufferedItem<E> newBufferedItem() {
        // The timer starts at the first offer into an empty buffer, not at a fixed rate: with a 10
        // second period, an item created at t=0 is flushed at t=10, and the next offer at t=12
        // creates an item flushed at t=22.
        threadPoolExecutor.schedule(this::flush, period, timeUnit);
        return BufferedItem.of();
    }

    /**
     * Holds one batch with no size limit; unlike the fixed buffer's item, it commits whenever it
     * has not yet been committed.
     */
    static class BufferedItem<E> {

        private final List<E> data;
        private final AtomicBoolean committed;
        private final ReadWriteLock commitLock;

        private BufferedItem() {
            // 100 is only the initial capacity; the list grows as needed.
            this.data = Collections.synchronizedList(new ArrayList<>(100));
            this.committed = new AtomicBoolean(false);
            this.commitLock = new ReentrantReadWriteLock();
        }

        static <E> BufferedItem<E> of() {
            return new BufferedItem<>();
        }

        boolean receive(@Nonnull E entity) {
            try {
                commitLock.readLock().lock();
                if (committed.get()) {
                    // false tells doOffer to fetch the current item and try again.
                    return false;
                }
                data.add(entity);
                return true;
            } finally {
                commitLock.readLock().unlock();
            }
        }

        void commit(@Nonnull Consumer<List<E>> consumer) {
            // 不能过满状态
            if (canCommit()) {
                try {
                    // The write lock waits for receives that hold the read lock, so no entity is
                    // added after the copy is taken.
                    commitLock.writeLock().lock();
                    // 再次检查是否可进入提交状态
                    if (canCommit()) {
                        try {
                            if (CollectionUtils.isNotEmpty(data)) {
                                // 达到提交数量时，当前version对应的数据不允许进行数据变更操作
                                consumer.accept(new ArrayList<>(data));
                                // The consumer gets a copy taken before the clear; if it throws,
                                // the clear is skipped.
                                data.clear();
                            }
                        } finally {
                            // Set even for an empty batch or a failed consume, so a late receive
                            // on this removed item fails and is retried on the current one.
                            committed.set(true);
                        }
                    }
                } finally {
                    commitLock.writeLock().unlock();
                }
            }
        }

        boolean isCommitted() {
            return committed.get();
        }

        private boolean canCommit() {
            // There is no size threshold: any uncommitted item may commit, even an empty one.
            return !isCommitted();
        }
    }

    /**
     * <p>
     * 周期buffer构造器
     *
     * @param <E> entity Type
     */
    public static class Builder<E> extends ConsumableBuffer.Builder<E, ScheduledBuffer<E>, Builder<E>> {

        /**
         * Null fields are replaced by defaults in the constructor.
         */
        private Long period;
        private TimeUnit timeUnit;
        private Integer maxReceiveCount;

        private Builder() {
            // nothing
        }

        @Nonnull
        public static <E> Builder<E> of() {
            return new Builder<>();
        }

        @Nonnull
        public Builder<E> setPeriod(@Nullable Long period) {
            this.period = period;
            return this;
        }

        @Nonnull
        public Builder<E> setTimeUnit(@Nullable TimeUnit timeUnit) {
            this.timeUnit = timeUnit;
            return this;
        }

        @Nonnull
        public Builder<E> setMaxReceiveCount(Integer maxReceiveCount) {
            this.maxReceiveCount = maxReceiveCount;
            return this;
        }

        @Nonnull
        @Override
        protected Builder<E> getBuilder() {
            return this;
        }

        @Nonnull
        @Override
        public ScheduledBuffer<E> built() {
            return new ScheduledBuffer<>(getBufferName(),
                    getDebugLog(),
                    getConsumer(),
                    period,
                    timeUnit,
                    maxReceiveCount);
        }
    }
}
