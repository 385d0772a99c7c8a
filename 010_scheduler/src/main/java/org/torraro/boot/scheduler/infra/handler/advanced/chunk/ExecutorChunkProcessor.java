package org.torraro.boot.scheduler.infra.handler.advanced.chunk;

import java.util.concurrent.ExecutorService;

import org.torraro.boot.scheduler.infra.handler.advanced.context.TaskletContext;
import org.springframework.lang.NonNull;

/**
 * 根据线程池处理
 *
 */
public class ExecutorChunkProcessor<I> extends DelegateChunkProcessor<I> {

    private final ExecutorService executorService;

    public ExecutorChunkProcessor(@NonNull ChunkProcessor<I> delegate,
                                  @NonNull ExecutorService executorService) {
        super(delegate);
        this.executorService = executorService;
    }

    @Override
    public void process(@NonNull TaskletContext taskletContext,
                        @NonNull Chunk<I> inputs) {
        // Returns as soon as the chunk is queued. The delegate runs on a pool thread with the same
        // chunk, and the Future carrying any wrapped exception is not kept.
        executorService.submit(() -> {
            try {
                getDelegate().process(taskletContext, inputs);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
    }
}
