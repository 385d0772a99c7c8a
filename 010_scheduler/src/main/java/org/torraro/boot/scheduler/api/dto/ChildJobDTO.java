/*
 * Describes a job that a running handler asks to run after it finishes, added through
 * SchedulerTool.addChildJob. JobHandlerExecutor copies these fields into a new RunJobInfo and runs
 * it in the same process. In that copy jobParam becomes paramStr, parentId becomes logParentId and
 * glueType becomes its name as jobType.
 */
package org.torraro.boot.scheduler.api.dto;

import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.experimental.Accessors;
import org.torraro.boot.scheduler.infra.enums.GlueType;

/**
 * 子任务
 */
@Data
@Accessors(chain = true)
public class ChildJobDTO {

    @ApiModelProperty("任务编码")
    private String jobCode;
    @ApiModelProperty("任务参数")
    private String jobParam;
    @ApiModelProperty("执行器编码")
    private String executorCode;
    @ApiModelProperty("租户ID")
    private Long tenantId;
    @ApiModelProperty("父任务ID")
    private Long parentId;
    @ApiModelProperty("报警邮件")
    private String alarmEmail;
    @ApiModelProperty("执行器策略")
    private String executorStrategy;
    @ApiModelProperty("失败处理策略")
    private String failStrategy;
    @ApiModelProperty("策略参数")
    private String strategyParam;
    @ApiModelProperty("任务类型")
    private GlueType glueType;
    @ApiModelProperty("jobHandler")
    private String jobHandler;
    @ApiModelProperty("日志策略")
    private String logStrategy;
}
