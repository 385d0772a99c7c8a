package org.torraro.core.buffer;

import javax.annotation.Nonnull;

/**
 *
 * <p>
 * Buffer工厂
 * </p>
 *
 */
public class Buffers {

    /**
     * 定长buffer
     * <p>
     *     1) 默认200条消费一次，消费大小可通过参数配置
     *     2) buffer批次会按照先入先出的顺序进行提交
     *     3) 某些时候会丢失数据，比如消费缓慢阻塞、当前批次未满或者消费异常没有重试等情况。
     *     4) 该类型buffer为每个批次创建一个buffer，缺点是消耗额外的内存。对于数据量大的情况，可能会有OOM风险
     *
     * @param <E> entity Type
     * @return FixedBuffer.Builder<E>
     */
    @Nonnull
    public static <E> FixedBuffer.Builder<E> fixed() {
        // The fixed size falls back to 200 when it is unset or not positive.
        return FixedBuffer.Builder.of();
    }

    /**
     * 定时buffer
     * <p>
     *     1) 默认每10秒消费一次，定时时间可通过参数配置
     *     2) buffer可支持乱序提交
     *
     * @param <E> entity Type
     * @return ScheduledBuffer.Builder<E>
     */
    @Nonnull
    public static <E> ScheduledBuffer.Builder<E> scheduled() {
        // The period falls back to 10 seconds; each timer starts when the first entity of a new
        // batch arrives.
        return ScheduledBuffer.Builder.of();
    }

    /**
     * 时间窗口buffer
     * <p>
     *     1) 每个数据的创建时间必须要满足递增性，否则将产生不可预知的错误
     *     2) 在进行数据提交时较为耗时，尽量控制缓冲区的大小
     *     3) 不会丢失数据。如果消费缓慢阻塞、当前批次未满或者消费异常没有重试，则会在下次时间生成判定时补偿。
     *
     * @param <E> entity Type
     * @return TimeWindowBuffer.Builder<E>
     */
    @Nonnull
    public static <E extends WithCreationTime> TimeWindowBuffer.Builder<E> timeWindow() {
        // Entities must implement WithCreationTime.
        return TimeWindowBuffer.Builder.of();
    }
}
