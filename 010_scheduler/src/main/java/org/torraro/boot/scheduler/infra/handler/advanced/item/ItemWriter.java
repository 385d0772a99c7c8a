package org.torraro.boot.scheduler.infra.handler.advanced.item;

import java.util.List;

import org.torraro.boot.scheduler.infra.handler.advanced.context.TaskletContext;
import org.springframework.lang.NonNull;

/**
 * 输出样本数据
 */
public interface ItemWriter<O> {

    /**
     * 输出一批数据
     *
     * @param taskletContext 任务上下文
     * @param items          数据
     */
    void write(@NonNull TaskletContext taskletContext, @NonNull List<? extends O> items);
}
