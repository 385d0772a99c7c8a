/*
 * Per-run helper handed to a handler: it exposes the run's JobDataDTO and tenant and collects
 * child jobs in the order they are added. JobHandlerExecutor reads getChildJobs after the handler
 * returns and runs each entry. The list is returned directly, so changing it changes what runs.
 */
package org.torraro.boot.scheduler.infra.tool;

import java.util.ArrayList;
import java.util.List;

import org.torraro.boot.scheduler.api.dto.ChildJobDTO;
import org.torraro.boot.scheduler.api.dto.JobDataDTO;

/**
 * 调度工具, 一次任务执行一个, 提供任务数据并收集子任务
 */
public class SchedulerTool {

    private final JobDataDTO jobDataDTO;
    private final List<ChildJobDTO> childJobs = new ArrayList<>();

    public SchedulerTool(JobDataDTO jobDataDTO) {
        this.jobDataDTO = jobDataDTO;
    }

    public JobDataDTO getJobDataDTO() {
        return jobDataDTO;
    }

    /**
     * @return 任务所属租户ID
     */
    public Long getBelongTenantId() {
        return jobDataDTO.getTenantId();
    }

    /**
     * 添加子任务, 本任务结束后执行
     *
     * @param childJobDTO 子任务
     */
    public void addChildJob(ChildJobDTO childJobDTO) {
        childJobs.add(childJobDTO);
    }

    public List<ChildJobDTO> getChildJobs() {
        return childJobs;
    }
}
