/*
 * Base for processors that wrap another ChunkProcessor; subclasses decide how and where the stored
 * delegate's process is called.
 */
package org.torraro.boot.scheduler.infra.handler.advanced.chunk;

import org.springframework.lang.NonNull;

/**
 * 代理chunk样本数据处理
 *
 */
public abstract class DelegateChunkProcessor<I> implements ChunkProcessor<I> {

    private final ChunkProcessor<I> delegate;

    protected DelegateChunkProcessor(@NonNull ChunkProcessor<I> delegate) {
        this.delegate = delegate;
    }

    @NonNull
    protected ChunkProcessor<I> getDelegate() {
        return delegate;
    }
}
