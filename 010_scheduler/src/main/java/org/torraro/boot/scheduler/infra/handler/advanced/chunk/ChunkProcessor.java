package org.torraro.boot.scheduler.infra.handler.advanced.chunk;

import org.torraro.boot.scheduler.infra.handler.advanced.context.TaskletContext;
import org.springframework.lang.NonNull;

/**
 * chunk样本数据处理
 *
 */
public interface ChunkProcessor<I> {

    /**
     * 处理样本数据
     *
     * @param taskletContext 任务上下文
     * @param inputs         样本数据
     */
    void process(@NonNull TaskletContext taskletContext, @NonNull Chunk<I> inputs);
}
