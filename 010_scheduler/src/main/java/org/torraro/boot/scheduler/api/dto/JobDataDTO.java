/*
 * Data of one job run, exposed to the handler through SchedulerTool. JobHandlerExecutor fills it
 * from RunJobInfo, keeping the raw paramStr in param and the whole RunJobInfo as JSON in jobInfo.
 */
package org.torraro.boot.scheduler.api.dto;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 本次执行的任务数据
 */
@Data
@Accessors(chain = true)
public class JobDataDTO {

    @ApiModelProperty("任务ID")
    private Long jobId;
    @ApiModelProperty("任务编码")
    private String jobCode;
    @ApiModelProperty("租户ID")
    private Long tenantId;
    @ApiModelProperty("jobHandler")
    private String jobHandler;
    @ApiModelProperty("任务参数")
    private String param;
    @ApiModelProperty("任务信息, RunJobInfo的JSON")
    private String jobInfo;
}
