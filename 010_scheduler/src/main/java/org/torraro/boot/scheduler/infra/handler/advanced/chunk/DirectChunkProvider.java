/*
 * Reads the whole remaining input into one chunk: provide calls the reader until it returns null
 * and then marks the chunk as ended, with no size limit.
 */
package org.torraro.boot.scheduler.infra.handler.advanced.chunk;

import org.torraro.boot.scheduler.infra.handler.advanced.context.TaskletContext;
import org.torraro.boot.scheduler.infra.handler.advanced.item.ItemReader;
import org.springframework.lang.NonNull;
import org.springframework.lang.Nullable;

/**
 * 直接获取本批所有数据
 */
public class DirectChunkProvider<I> implements ChunkProvider<I> {

    private final ItemReader<I> itemReader;

    public DirectChunkProvider(@NonNull ItemReader<I> itemReader) {
        this.itemReader = itemReader;
    }

    @NonNull
    @Override
    public Chunk<I> provide(@NonNull TaskletContext taskletContext) {
        Chunk<I> inputs = new Chunk<>();
        // isComplete checks only the end flag, so the loop stops only on a null read. A reader
        // with three items yields one chunk of three with end set, and an empty reader yields an
        // empty, ended chunk.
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
        return inputs.isEnd();
    }
}
