package org.torraro.boot.scheduler.infra.handler;

import java.util.Map;

import org.torraro.boot.scheduler.infra.enums.ReturnT;
import org.torraro.boot.scheduler.infra.tool.SchedulerTool;

/**
 * 任务处理器
 */
public interface IJobHandler {

    /**
     * 执行任务
     *
     * @param params 任务参数
     * @param tool   调度工具
     * @return 执行结果
     */
    ReturnT execute(Map<String, String> params, SchedulerTool tool);
}
