/*
 * Reads items one at a time into chunks of at most maxChunkSize. Each provide call starts a new
 * chunk and reads until the chunk is full or the reader returns null, which sets the end flag.
 */
package org.torraro.boot.scheduler.infra.handler.advanced.chunk;

import java.util.Optional;

import org.torraro.boot.scheduler.infra.handler.advanced.context.TaskletContext;
import org.torraro.boot.scheduler.infra.handler.advanced.item.ItemReader;
import org.springframework.lang.NonNull;
import org.springframework.lang.Nullable;

/**
 * 简单按批量提供数据
 *
 */
public class SimpleChunkProvider<I> implements ChunkProvider<I> {

    public static final int DEFAULT_MAX_SIZE = 500;

    private final int maxChunkSize;
    protected final ItemReader<? extends I> itemReader;

    public SimpleChunkProvider(@Nullable Integer maxChunkSize,
                               @NonNull ItemReader<? extends I> itemReader) {
        // A null or non-positive size falls back to DEFAULT_MAX_SIZE, so 0 and -5 both give 500.
        this.maxChunkSize = Optional.ofNullable(maxChunkSize)
                .filter(size -> size > 0)
                .orElse(DEFAULT_MAX_SIZE);
        this.itemReader = itemReader;
    }

    @NonNull
    @Override
    public Chunk<I> provide(@NonNull TaskletContext taskletContext) {
        Chunk<I> inputs = new Chunk<>();
        while (!isComplete(inputs)) {
            final I item = doRead(taskletContext);
            if (item == null) {
                inputs.setEnd();
            } else {
                inputs.add(item);
            }
        }
        return inputs;
    }

    /**
     * 读取下一个值
     *
     * @return 本条值
     */
    @Nullable
    protected final I doRead(@NonNull TaskletContext taskletContext) {
        return itemReader.read(taskletContext);
    }

    /**
     * 判断读取是否完成
     *
     * @param inputs 已读取
     * @return 布尔
     */
    protected boolean isComplete(Chunk<I> inputs) {
        // With a size of 3 and a reader yielding a, b, c, d, the first call returns a, b, c
        // without the end flag. The next call returns d, with the flag set after the null read. A
        // chunk that fills exactly as the reader runs out is not ended, so the following call
        // returns an empty, ended chunk.
        return inputs.isEnd() || inputs.getItems().size() >= maxChunkSize;
    }
}
