/*
 * Groups offered entities into numbered batches of a fixed size and hands each full batch to the
 * consumer. Each offer draws the next sequence number from a shared counter, maps it to a batch
 * number, and adds the entity to that batch's BufferedItem in a concurrent map. The thread whose
 * add fills the item commits it, and the item is then removed from the map. flush force-commits
 * every open item, empties the map and restarts numbering; close simply flushes.
 */
package org.torraro.core.buffer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *
 * <p>
 * 可定长数据缓冲区
 * </p>
 *
 */
public class FixedBuffer<E> extends ConsumableBuffer<E> {

    private static final Logger LOGGER = LoggerFactory.getLogger(FixedBuffer.class);

    private static final int DEFAULT_FIXED_COUNT = 200;

    private final int fixedSize;

    private final AtomicLong summary;

    private final Map<Long, BufferedItem<E>> buffer;

    private FixedBuffer(@Nullable String bufferName, @Nullable Boolean debugLog, @Nullable Consumer<List<E>> consumer, @Nullable Integer fixedSize) {
        super(bufferName, debugLog, consumer);
        // Null, zero or negative sizes fall back to 200 entities per batch.
        this.fixedSize = Optional.ofNullable(fixedSize)
                .filter(size -> size > 0)
                .orElse(DEFAULT_FIXED_COUNT);

        // Starts at -1 so the first incrementAndGet yields 0.
        this.summary = new AtomicLong(-1);
        this.buffer = new ConcurrentHashMap<>(4);
    }

    @Override
    protected void doOffer(@Nonnull E entity) {
        final long number = summary.incrementAndGet();
        // With fixedSize 200, numbers 0 to 199 give batch 0 and number 200 gives batch 1.
        final long batch = number / fixedSize;

        debugWithName(LOGGER, "enter offer entity: {}, number = {}, batch = {}", entity, number, batch);
        BufferedItem<E> bufferedItem = buffer.computeIfAbsent(batch, num -> BufferedItem.of(num, fixedSize));
        bufferedItem.receive(entity, this::commit);
        if (bufferedItem.isCommitted()) {
            // The two-argument remove drops the entry only if it still maps to this item, so a
            // newer item under the same key is kept.
            buffer.remove(batch, bufferedItem);
        }
        debugWithName(LOGGER, "exit offer entity: {}, number = {}, batch = {}", entity, number, batch);
    }

    @Override
    protected void doFlush() {
        debugWithName(LOGGER, "start flush.");
        // A forced commit also sends partly filled batches; commit removes each entry while the
        // map is being iterated, which ConcurrentHashMap allows.
        buffer.forEach((batch, bufferedItem) -> bufferedItem.commit(this::commit, true));
        buffer.clear();
        // Reset so the next offer after a flush starts again at batch 0.
        summary.set(-1);
        debugWithName(LOGGER, "finish flush.");
    }

    @Override
    protected void doClose() {
        flush();
    }

    /**
     * 提交数据
     *
     * @param commitBatch commitBatch
     * @param entities entities
     */
    private void commit(long commitBatch, @Nonnull List<E> entities) {
        try {
            debugWithName(LOGGER, "start commit batch: {}, batch size = {}", commitBatch, fixedSize);
            consume(entities);
            debugWithName(LOGGER, "finished commit batch: {}, batch size = {}", commitBatch, fixedSize);
        } finally {
            // Removal happens even if the consumer throws, so a failed batch is not kept in the
            // map.
            buffer.remove(commitBatch);
        }
    }

    /**
     * Holds one batch's entities and a flag that, once set, stops further adds and commits.
     */
    static class BufferedItem<E> {

        private final long batchNumber;
        private final int fixedSize;
        private final List<E> data;
        private final AtomicBoolean committed;
        private final ReadWriteLock commitLock;

        private BufferedItem(long batchNumber, int fixedSize) {
            this.batchNumber = batchNumber;
            this.fixedSize = fixedSize;
            this.data = Collections.synchronizedList(new ArrayList<>(this.fixedSize));
            this.committed = new AtomicBoolean(false);
            this.commitLock = new ReentrantReadWriteLock();
        }

        static <E> BufferedItem<E> of(long batchNumber, int initialCapacity) {
            return new BufferedItem<>(batchNumber, initialCapacity);
        }

        void receive(@Nonnull E entity, @Nonnull BiConsumer<Long, List<E>> consumer) {
            try {
                commitLock.readLock().lock();
                // An entity that reaches an already committed item is dropped without being
                // stored.
                if (committed.get()) {
                    return;
                }
                data.add(entity);
            } finally {
                commitLock.readLock().unlock();
            }
            // Called only after the read lock is released, because taking the write lock while
            // holding the read lock would block forever with ReentrantReadWriteLock.
            commit(consumer, false);
        }

        void commit(@Nonnull BiConsumer<Long, List<E>> consumer, boolean forceCommit) {
            // 不能过满状态
            if (canCommit(forceCommit)) {
                try {
                    commitLock.writeLock().lock();
                    // 再次检查是否可进入提交状态
                    if (canCommit(forceCommit)) {
                        try {
                            if (CollectionUtils.isNotEmpty(data)) {
                                // 达到提交数量时，当前version对应的数据不允许进行数据变更操作
                                ArrayList<E> processData = new ArrayList<>(data);
                                // The consumer receives a copy, and the shared list is emptied
                                // before the consumer runs, so a throwing consumer still leaves it
                                // empty.
                                data.clear();
                                consumer.accept(batchNumber, processData);
                            }
                        } finally {
                            // Set even when nothing was sent or the consumer threw, so the item is
                            // never committed twice.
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

        private boolean canCommit(boolean forceCommit) {
            // A forced commit ignores size; otherwise 199 entities out of 200 is not enough.
            return !isCommitted() && (forceCommit || data.size() >= fixedSize);
        }
    }

    /**
     * Fixed buffer的builder
     *
     * @param <E> entity Type
     */
    public static class Builder<E> extends ConsumableBuffer.Builder<E, FixedBuffer<E>, Builder<E>> {

        private Integer fixedSize;

        private Builder() {
            // nothing
        }

        @Nonnull
        public static <E> Builder<E> of() {
            return new Builder<>();
        }

        @Nonnull
        public Builder<E> setFixedSize(@Nullable Integer fixedSize) {
            this.fixedSize = fixedSize;
            return this;
        }

        @Nonnull
        @Override
        protected Builder<E> getBuilder() {
            return this;
        }

        @Nonnull
        @Override
        public FixedBuffer<E> built() {
            return new FixedBuffer<>(getBufferName(), getDebugLog(), getConsumer(), fixedSize);
        }

    }
}
