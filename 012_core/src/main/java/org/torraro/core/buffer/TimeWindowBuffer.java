/*
 * Groups offered entities into fixed-length time windows by their creation time, and hands each
 * window's entities to the consumer as one list once that window is old enough. doOffer maps an
 * entity to a window number and drops it if that window is already past the allowed delay.
 * Otherwise it adds the entity to the window's BufferedItem, creating the item and scheduling its
 * commit on first use. The scheduled task, doFlush and doClose all remove items from the shared
 * map and commit them, and BufferedItem's committed flag makes a second commit of the same item do
 * nothing. Creation times and the clock are both read as UTC, so window numbers from both sides
 * line up.
 */
package org.torraro.core.buffer;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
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
 * 时间窗口缓冲器.
 *
 * <p>
 * 根据时间窗口缓存需要处理的缓冲实体数据.
 * <p>
 *
 * @param <E> 实体
 */
public class TimeWindowBuffer<E extends WithCreationTime> extends ConsumableBuffer<E> {
    private static final Logger LOGGER = LoggerFactory.getLogger(TimeWindowBuffer.class);
    private static final int DEFAULT_TIME_WINDOW_SIZE = 60;
    private static final TimeUnit DEFAULT_TIME_WINDOW_UNIT = TimeUnit.SECONDS;
    private static final int DEFAULT_DELAY_TIME_WINDOWS = 3;

    /**
     * Window length in timeWindowUnit; the constructor replaces null or values below 1 with 60.
     */
    private final int timeWindowSize;
    private final TimeUnit timeWindowUnit;
    /**
     * Number of whole windows a window must lie behind the current one before it is due; null or
     * negative becomes 3, and 0 is allowed.
     */
    private final int delayTimeWindows;
    /**
     * Open windows keyed by window number; a concurrent map because offering threads and the
     * scheduler thread add and remove entries at the same time.
     */
    private final Map<Long, BufferedItem<E>> buffer;
    private final ScheduledThreadPoolExecutor threadPoolExecutor;

    private TimeWindowBuffer(@Nullable String bufferName, @Nullable Boolean debugLog, @Nullable Consumer<List<E>> consumer,
                             @Nullable Integer timeWindowSize, @Nullable TimeUnit timeWindowUnit, @Nullable Integer delayTimeWindows) {
        super(bufferName, debugLog, consumer);
        this.timeWindowSize = Optional.ofNullable(timeWindowSize).filter(size -> size >= 1).orElse(DEFAULT_TIME_WINDOW_SIZE);
        this.timeWindowUnit = Optional.ofNullable(timeWindowUnit).orElse(DEFAULT_TIME_WINDOW_UNIT);
        this.delayTimeWindows = Optional.ofNullable(delayTimeWindows).filter(size -> size >= 0).orElse(DEFAULT_DELAY_TIME_WINDOWS);
        // Sized for the current window plus the delayed ones under the 0.75 load factor: with the
        // default delay of 3, (3 + 1) / 0.75 = 5.33, cast to 5.
        this.buffer = new ConcurrentHashMap<>((int) ((this.delayTimeWindows + 1) / 0.75));
        // A single thread runs every scheduled commit, so commits from the scheduler happen one
        // after another.
        this.threadPoolExecutor = new ScheduledThreadPoolExecutor(1, runnable -> new Thread(runnable, getName() + "-time-window-buffer"));
    }

    @Override
    protected void doOffer(@Nonnull E entity) {
        Long timeWindowNumber = timeWindowNumber(entity);
        // Entities whose window is already past the delay are not buffered, since that window may
        // have been committed already.
        if (isDelay(timeWindowNumber)) {
            debugWithName(LOGGER, "entity is delay, entity = {}", entity);
            return;
        }
        debugWithName(LOGGER, "enter offer entity: {}, time window = {}", entity, timeWindowNumber);
        // computeIfAbsent runs the function only when no item is held for the key, so one commit
        // task is scheduled per item created.
        BufferedItem<E> bufferedItem = buffer.computeIfAbsent(timeWindowNumber, key -> newBufferedItem(timeWindowNumber));
        bufferedItem.receive(entity);
        debugWithName(LOGGER, "exit offer entity: {}, time window = {}", entity, timeWindowNumber);
    }

    @Override
    protected void doFlush() {
        debugWithName(LOGGER, "start flush.");
        // remove can return null when the scheduled task took the same window between reading the
        // key set and removing, hence the null filter; removed items are committed on the calling
        // thread.
        buffer.keySet().stream().map(buffer::remove)
                .filter(Objects::nonNull).forEach(bufferedItem -> bufferedItem.commit(this::consume));
        debugWithName(LOGGER, "finish flush.");
    }

    @Override
    protected void doClose() {
        // shutdown still lets already scheduled delayed tasks run under the executor's default
        // policy; flush then commits every window at once, so those later tasks find nothing under
        // their key.
        threadPoolExecutor.shutdown();
        flush();
    }

    private BufferedItem<E> newBufferedItem(@Nonnull Long timeWindowNumber) {
        // 计算出需要等待延迟时间窗口数，并增加一个冗余的时间窗口
        int delay = (timeWindowSize * delayTimeWindows + timeWindowSize);
        threadPoolExecutor.schedule(() -> {
            // Spins until the current window number passes N + delayTimeWindows; it only loops
            // when the creation time was ahead of the clock at offer time.
            while (!isDelay(timeWindowNumber)) {
            }
            debugWithName(LOGGER, "start commit: timeWindowNumber = {}", timeWindowNumber);
            // 当缓冲器触发时，将缓冲器中该时间窗口的数据数据移除，并提交到消费者方法中
            BufferedItem<E> bufferedItem = buffer.remove(timeWindowNumber);
            if (Objects.nonNull(bufferedItem)) {
                bufferedItem.commit(this::consume);
            }
            debugWithName(LOGGER, "finished commit: timeWindowNumber = {}", timeWindowNumber);
        }, delay, timeWindowUnit);
        // computeIfAbsent stores this item, and the task above finds it later by key, not by
        // reference.
        return BufferedItem.of();
    }

    /**
     * 根据时间窗口大小将创建时间转换为窗口数
     *
     * @param withCreationTime 数据创建时间
     * @return 时间窗口数
     */
    @Nonnull
    private Long timeWindowNumber(@Nonnull WithCreationTime withCreationTime) {
        // Epoch milliseconds are converted to the window unit, truncating, and then divided by the
        // size: in seconds with size 60, a creation time 125000 ms after the epoch gives 125 / 60
        // = window 2.
        return timeWindowUnit.convert(withCreationTime.getCreationTime().toInstant(ZoneOffset.UTC).toEpochMilli(),
                TimeUnit.MILLISECONDS) / timeWindowSize;
    }

    /**
     * 当前时间窗口数
     *
     * @return 当前时间窗口数
     */
    @Nonnull
    private Long currentWindowNumber() {
        return timeWindowUnit.convert(LocalDateTime.now().toInstant(ZoneOffset.UTC).toEpochMilli(),
                TimeUnit.MILLISECONDS) / timeWindowSize;
    }

    /**
     * 延迟判断
     *
     * @param timeWindowNumber 时间窗口数
     * @return 为true时，说明时间窗口结束，并且经过了配置的延迟时间窗口，则时间窗口数据被认为处于可处理状态
     */
    private boolean isDelay(long timeWindowNumber) {
        long windowNumberDelta = currentWindowNumber() - timeWindowNumber;
        // Strictly greater: with delay 3, window 2 is due once the current window is 6, and with
        // delay 0 it is due as soon as the next window begins.
        return windowNumberDelta > delayTimeWindows;
    }

    /**
     * 缓存条目
     *
     * @param <E> 实体
     */
    static class BufferedItem<E> {
        /**
         * 缓冲的数据
         */
        private final List<E> data = Collections.synchronizedList(new ArrayList<>(100));
        /**
         * Set on the first commit and never cleared, so after that the item takes no entities and
         * commits nothing.
         */
        private final AtomicBoolean committed = new AtomicBoolean(false);
        /**
         * The read lock lets many receive calls add at once, which is why data is a synchronized
         * list; the write lock makes commit wait for adds in progress and keeps new ones out.
         */
        private final ReadWriteLock commitLock = new ReentrantReadWriteLock();

        private BufferedItem() {
        }

        static <E> BufferedItem<E> of() {
            return new BufferedItem<>();
        }

        void receive(@Nonnull E entity) {
            try {
                commitLock.readLock().lock();
                // Entities arriving after commit are dropped silently.
                if (committed.get()) {
                    return;
                }
                data.add(entity);
            } finally {
                commitLock.readLock().unlock();
            }
        }

        void commit(@Nonnull Consumer<List<E>> consumer) {
            if (canCommit()) {
                try {
                    commitLock.writeLock().lock();
                    // Checked again under the write lock because another thread may have committed
                    // while this one waited.
                    if (canCommit()) {
                        try {
                            if (CollectionUtils.isNotEmpty(data)) {
                                ArrayList<E> processData = new ArrayList<>(data);
                                data.clear();
                                consumer.accept(processData);
                            }
                        } finally {
                            // Set in finally, so a consumer that throws still leaves the item
                            // committed and its data cleared; an empty item is also marked
                            // committed without calling the consumer.
                            committed.set(true);
                        }
                    }
                } finally {
                    commitLock.writeLock().unlock();
                }
            }
        }

        /**
         * 获取是否已提交.
         *
         * @return 是否已提交
         */
        boolean isCommitted() {
            return committed.get();
        }

        private boolean canCommit() {
            return !isCommitted();
        }

    }

    public static class Builder<E extends WithCreationTime>
            extends ConsumableBuffer.Builder<E, TimeWindowBuffer<E>, TimeWindowBuffer.Builder<E>> {

        private Integer timeWindowSize;
        private TimeUnit timeWindowUnit;
        private Integer delayTimeWindows;

        private Builder() {
        }

        @Nonnull
        public static <E extends WithCreationTime> TimeWindowBuffer.Builder<E> of() {
            return new TimeWindowBuffer.Builder<>();
        }

        public Builder<E> setTimeWindowSize(@Nullable Integer timeWindowSize) {
            this.timeWindowSize = timeWindowSize;
            return this;
        }

        public Builder<E> setTimeWindowUnit(TimeUnit timeWindowUnit) {
            this.timeWindowUnit = timeWindowUnit;
            return this;
        }

        public Builder<E> setDelayTimeWindows(@Nullable Integer delayTimeWindows) {
            this.delayTimeWindows = delayTimeWindows;
            return this;
        }

        @Nonnull
        @Override
        protected Builder<E> getBuilder() {
            return this;
        }

        @Nonnull
        @Override
        public TimeWindowBuffer<E> built() {
            // Unset fields stay null and become defaults in the constructor, and out-of-range
            // values are replaced there rather than rejected.
            return new TimeWindowBuffer<>(getBufferName(), getDebugLog(), getConsumer(), timeWindowSize, timeWindowUnit, delayTimeWindows);
        }
    }
}
