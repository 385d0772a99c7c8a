/*
 * Runs a wrapped ChunkProcessor on a thread from the given ExecutorService while the calling
 * thread blocks until it finishes.
 */
package org.torraro.boot.scheduler.infra.handler.advanced.chunk;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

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
        // The delegate runs on a pool thread with the same chunk; this waits for it and hands its
        // failure on to the caller.
        Future<?> future = executorService.submit(() -> {
            try {
                getDelegate().process(taskletContext, inputs);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        try {
            // Blocking here means each call holds a pool thread and the caller at the same time,
            // and the caller does not touch the chunk while the delegate works on it.
            future.get();
        } catch (ExecutionException e) {
            // The cause is the RuntimeException thrown inside the task, so a RuntimeException from
            // the delegate reaches the caller wrapped twice.
            throw new RuntimeException(e.getCause());
        } catch (InterruptedException e) {
            // The interrupt flag is restored before rethrowing so that code further up can still
            // see the interruption. The submitted task is not cancelled.
            Thread.currentThread().interrupt();
            throw new RuntimeException(e);
        }
    }
}
