/*
 * Runs jobs in-process by handler code. After all singletons exist, it indexes each @JobHandler
 * bean by its annotation value. run then looks up the code, builds a fresh SchedulerTool with the
 * job data, parses the parameters and calls the handler. Children that the handler added to the
 * tool run afterwards, one after another, through the same run method; their results are only
 * logged and never change the parent's result. A missing handler or a thrown exception returns
 * FAILURE without running any children.
 */
package org.torraro.boot.scheduler.infra.handler;

import java.util.HashMap;
import java.util.Map;

import com.fasterxml.jackson.core.type.TypeReference;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.torraro.boot.scheduler.api.dto.ChildJobDTO;
import org.torraro.boot.scheduler.api.dto.JobDataDTO;
import org.torraro.boot.scheduler.api.dto.RunJobInfo;
import org.torraro.boot.scheduler.infra.annotation.JobHandler;
import org.torraro.boot.scheduler.infra.enums.ReturnT;
import org.torraro.boot.scheduler.infra.tool.SchedulerTool;
import org.torraro.core.util.JsonUtils;
import org.springframework.beans.factory.SmartInitializingSingleton;
import org.springframework.context.ApplicationContext;

/**
 * 按编码查找{@link JobHandler}任务处理器并执行, 代替调度服务端触发任务; 任务添加的子任务在其结束后依次执行
 */
public class JobHandlerExecutor implements SmartInitializingSingleton {

    private static final Logger log = LoggerFactory.getLogger(JobHandlerExecutor.class);

    private final ApplicationContext applicationContext;
    /**
     * Filled once in afterSingletonsInstantiated and only read afterwards. Two beans with the same
     * code leave only one in this HashMap.
     */
    private final Map<String, IJobHandler> jobHandlers = new HashMap<>();

    public JobHandlerExecutor(ApplicationContext applicationContext) {
        this.applicationContext = applicationContext;
    }

    @Override
    public void afterSingletonsInstantiated() {
        // Each bean annotated with @JobHandler must implement IJobHandler, or the cast throws
        // ClassCastException while the context starts.
        applicationContext.getBeansWithAnnotation(JobHandler.class).forEach((beanName, bean) -> {
            JobHandler jobHandler = applicationContext.findAnnotationOnBean(beanName, JobHandler.class);
            jobHandlers.put(jobHandler.value(), (IJobHandler) bean);
        });
    }

    /**
     * 执行任务
     *
     * @param jobInfo 任务信息, jobHandler为处理器编码, paramStr为JSON对象时作为任务参数
     * @return 执行结果, 找不到处理器或执行异常时为FAILURE
     */
    public ReturnT run(RunJobInfo jobInfo) {
        // A null code and an unknown code both miss the map and return FAILURE.
        IJobHandler jobHandler = jobHandlers.get(jobInfo.getJobHandler());
        if (jobHandler == null) {
            log.error("job handler [{}] not found", jobInfo.getJobHandler());
            return ReturnT.FAILURE;
        }
        // A new tool for each run, so the child jobs collected belong to this run only. jobInfo
        // keeps the full RunJobInfo as JSON, so the handler can read fields not copied into
        // JobDataDTO.
        SchedulerTool tool = new SchedulerTool(new JobDataDTO()
                .setJobId(jobInfo.getJobId())
                .setJobCode(jobInfo.getJobCode())
                .setTenantId(jobInfo.getTenantId())
                .setJobHandler(jobInfo.getJobHandler())
                .setParam(jobInfo.getParamStr())
                .setJobInfo(JsonUtils.toJson(jobInfo)));
        ReturnT result;
        try {
            // toParams is evaluated inside the try, so an exception from parsing the parameters is
            // also caught and ends as FAILURE.
            result = jobHandler.execute(toParams(jobInfo.getParamStr()), tool);
        } catch (Exception e) {
            log.error("job handler [{}] failed", jobInfo.getJobHandler(), e);
            return ReturnT.FAILURE;
        }
        // Reached only when the handler returned normally. Children run in the order they were
        // added, and each gets its own tool, so a child's own children finish before the next
        // sibling starts.
        for (ChildJobDTO childJob : tool.getChildJobs()) {
            ReturnT childResult = run(new RunJobInfo()
                    .setJobCode(childJob.getJobCode())
                    .setJobHandler(childJob.getJobHandler())
                    .setParamStr(childJob.getJobParam())
                    .setTenantId(childJob.getTenantId())
                    .setLogParentId(childJob.getParentId())
                    .setJobType(childJob.getGlueType() == null ? null : childJob.getGlueType().name())
                    .setAlarmEmail(childJob.getAlarmEmail())
                    .setExecutorStrategy(childJob.getExecutorStrategy())
                    .setFailStrategy(childJob.getFailStrategy())
                    .setStrategyParam(childJob.getStrategyParam())
                    .setLogStrategy(childJob.getLogStrategy()));
            // A failed child is logged; it neither changes the returned result nor stops the
            // children after it.
            log.info("child job of [{}] finished: {}", jobInfo.getJobHandler(), childResult);
        }
        return result;
    }

    /**
     * Produces a flat string map only when the trimmed paramStr starts with '{'; null, blank or
     * other text yields an empty map. String and null values are kept as they are and other values
     * are written back as JSON: {"page":{"size":2}} gives page -> {"size":2}, and a number 5 gives
     * "5".
     */
    private Map<String, String> toParams(String paramStr) {
        Map<String, String> params = new HashMap<>();
        if (StringUtils.startsWith(StringUtils.trim(paramStr), "{")) {
            JsonUtils.fromJson(paramStr, new TypeReference<Map<String, Object>>() {
            }).forEach((key, value) -> params.put(key, value == null || value instanceof String
                    ? (String) value : JsonUtils.toJson(value)));
        }
        return params;
    }
}
