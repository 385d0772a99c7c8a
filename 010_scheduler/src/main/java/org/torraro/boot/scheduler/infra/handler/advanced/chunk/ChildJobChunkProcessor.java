/*
 * Turns each non-empty chunk into a child job instead of processing it in place: process builds a
 * ChildJobDTO and registers it through the context's SchedulerTool. The DTO copies the job code,
 * handler and tenant from the tool's JobDataDTO and the strategy and alarm settings from the JSON
 * job info. It links back to the running job by parent id. The chunk's items reach the child only
 * through a fresh TaskletContext, which the item writer is given and which is serialized into the
 * job parameters.
 */
package org.torraro.boot.scheduler.infra.handler.advanced.chunk;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.torraro.boot.scheduler.api.dto.ChildJobDTO;
import org.torraro.boot.scheduler.api.dto.JobDataDTO;
import org.torraro.boot.scheduler.api.dto.RunJobInfo;
import org.torraro.boot.scheduler.configure.SchedulerConfig;
import org.torraro.boot.scheduler.infra.enums.GlueType;
import org.torraro.boot.scheduler.infra.handler.advanced.context.TaskletContext;
import org.torraro.boot.scheduler.infra.handler.advanced.item.ItemWriter;
import org.torraro.boot.scheduler.infra.tool.SchedulerTool;
import org.torraro.core.util.JsonUtils;
import org.springframework.lang.NonNull;

/**
 * 子任务按每批处理数据
 */
public class ChildJobChunkProcessor<I> implements ChunkProcessor<I> {

    private final SchedulerConfig schedulerConfig;
    private final ItemWriter<I> itemWriter;

    public ChildJobChunkProcessor(@NonNull SchedulerConfig schedulerConfig,
                                  @NonNull ItemWriter<I> itemWriter) {
        this.schedulerConfig = schedulerConfig;
        this.itemWriter = itemWriter;
    }

    @Override
    public void process(@NonNull TaskletContext taskletContext, @NonNull Chunk<I> inputs) {
        // An empty chunk registers no child job, such as the last one a provider returns once its
        // reader is exhausted.
        if (CollectionUtils.isEmpty(inputs.getItems())) {
            return;
        }
        SchedulerTool schedulerTool = taskletContext.getTool();
        ChildJobDTO childJobDTO = createChildJobDTO(taskletContext, inputs);
        schedulerTool.addChildJob(childJobDTO);
    }

    @NonNull
    protected ChildJobDTO createChildJobDTO(@NonNull TaskletContext taskletContext, @NonNull Chunk<I> inputs) {
        SchedulerTool schedulerTool = taskletContext.getTool();
        JobDataDTO jobDataDTO = schedulerTool.getJobDataDTO();
        // The job info is held as JSON and is parsed here only for the alarm, strategy and log
        // fields copied below.
        RunJobInfo jobInfo = JsonUtils.fromJson(jobDataDTO.getJobInfo(), RunJobInfo.class);
        Map<String, String> jobParam = new HashMap<>(2);
        // The child gets a single parameter, "taskletContext", holding the JSON of the child
        // context. The map is then serialized again, so the payload is a JSON string nested inside
        // JSON.
        jobParam.put("taskletContext", JsonUtils.toJson(createSubJobTaskletContext(taskletContext, inputs)));
        return new ChildJobDTO()
                .setJobCode(jobDataDTO.getJobCode())
                .setJobParam(JsonUtils.toJson(jobParam))
                .setExecutorCode(schedulerConfig.getExecutorCode())
                .setTenantId(jobDataDTO.getTenantId())
                .setParentId(jobDataDTO.getJobId())
                .setAlarmEmail(jobInfo.getAlarmEmail())
                .setExecutorStrategy(jobInfo.getExecutorStrategy())
                .setFailStrategy(jobInfo.getFailStrategy())
                .setStrategyParam(jobInfo.getStrategyParam())
                .setGlueType(GlueType.SIMPLE)
                .setJobHandler(jobDataDTO.getJobHandler())
                .setLogStrategy(jobInfo.getLogStrategy());
    }

    @NonNull
    protected TaskletContext createSubJobTaskletContext(@NonNull TaskletContext taskletContext,
                                                        @NonNull Chunk<I> inputs) {
        // The writer is handed this new context, not the parent's, so whatever it records there is
        // what the child job receives. The "childJob" entry marks the context as belonging to a
        // child job.
        TaskletContext childJobTaskletContext = new TaskletContext();
        childJobTaskletContext.addAdditionInfo("childJob", "childJob");
        itemWriter.write(childJobTaskletContext, inputs.getItems());
        return childJobTaskletContext;
    }
}
