package org.torraro.boot.scheduler.infra.handler.advanced.chunk;

import org.torraro.boot.scheduler.infra.handler.advanced.context.TaskletContext;
import org.springframework.lang.NonNull;

/**
 * chunk样本数据提供者
 *
 */
public interface ChunkProvider<I> {

    /**
     * 提供样本数据
     *
     * @param taskletContext 任务上下文
     * @return 样本数据
     */
    @NonNull
    Chunk<I> provide(@NonNull TaskletContext taskletContext);
}
