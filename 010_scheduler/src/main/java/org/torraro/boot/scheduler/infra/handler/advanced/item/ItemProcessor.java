package org.torraro.boot.scheduler.infra.handler.advanced.item;

import org.torraro.boot.scheduler.infra.handler.advanced.context.TaskletContext;
import org.springframework.lang.NonNull;
import org.springframework.lang.Nullable;

/**
 * 转换样本数据
 */
public interface ItemProcessor<I, O> {

    /**
     * 转换一条数据
     *
     * @param taskletContext 任务上下文
     * @param item           输入数据
     * @return 输出数据, 返回null则过滤该条
     */
    @Nullable
    O process(@NonNull TaskletContext taskletContext, @NonNull I item);
}
