package org.torraro.boot.scheduler.infra.handler.advanced.item;

import org.torraro.boot.scheduler.infra.handler.advanced.context.TaskletContext;
import org.springframework.lang.NonNull;
import org.springframework.lang.Nullable;

/**
 * 读取样本数据
 */
public interface ItemReader<I> {

    /**
     * 读取下一条数据
     *
     * @param taskletContext 任务上下文
     * @return 数据, 读完返回null
     */
    @Nullable
    I read(@NonNull TaskletContext taskletContext);
}
