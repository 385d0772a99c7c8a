/*
 * Adds to the base buffer a batch consumer that subclasses feed through consume. Each constructor
 * overload ends in the three-argument one, which passes the name and debug flag up and stores the
 * consumer. The nested Builder adds a consumer setting beside the base builder's name and debug
 * options.
 */
package org.torraro.core.buffer;

import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *
 * <p>
 * 可消费的buffer
 *
 * @param <E> entity Type
 * </p>
 *
 */
public abstract class ConsumableBuffer<E> extends BaseBuffer<E> {

    private static final Logger LOGGER = LoggerFactory.getLogger(ConsumableBuffer.class);

    private final Consumer<List<E>> consumer;

    protected ConsumableBuffer() {
        this(null);
    }

    protected ConsumableBuffer(@Nullable Consumer<List<E>> consumer) {
        this(null, null, consumer);
    }

    protected ConsumableBuffer(@Nullable String bufferName, @Nullable Consumer<List<E>> consumer) {
        this(bufferName, null, consumer);
    }

    protected ConsumableBuffer(@Nullable Boolean debugLog, @Nullable Consumer<List<E>> consumer) {
        this(null, debugLog, consumer);
    }

    protected ConsumableBuffer(@Nullable String bufferName, @Nullable Boolean debugLog, @Nullable Consumer<List<E>> consumer) {
        super(bufferName, debugLog);
        // With no consumer given, the fallback only logs the batch size at debug level, so
        // committed entities are discarded.
        this.consumer = Optional.ofNullable(consumer)
                .orElseGet(() -> {
                    LOGGER.debug("consumer is null, use default consumer.");
                    return entities -> LOGGER.debug("default consumer to consume entities, and size = {}", entities.size());
                });
    }

    /**
     * 消费数据
     *
     * @param entities entities
     */
    protected void consume(@Nonnull List<E> entities) {
        // Runs on the thread that calls consume; any exception from the consumer goes back to that
        // caller.
        this.consumer.accept(entities);
    }

    /**
     * 可消费buffer的builder
     *
     * @param <E>       entity Type
     * @param <BUFFER>  buffer Type
     * @param <BUILDER> builder Type
     */
    protected static abstract class Builder<E, BUFFER, BUILDER> extends BaseBuffer.Builder<BUFFER, BUILDER> {

        /**
         * Null here leads to the logging fallback in the constructor.
         */
        private Consumer<List<E>> consumer;

        @Nonnull
        public BUILDER setConsumer(@Nullable Consumer<List<E>> consumer) {
            this.consumer = consumer;
            return getBuilder();
        }

        @Nullable
        public Consumer<List<E>> getConsumer() {
            return consumer;
        }
    }
}
