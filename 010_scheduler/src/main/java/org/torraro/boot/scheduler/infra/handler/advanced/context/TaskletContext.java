/*
 * Context shared by item readers, processors and writers. additionInfo is a mutable map that
 * travels with the serialized context; the tool is @JsonIgnore, so a deserialized context has
 * none.
 */
package org.torraro.boot.scheduler.infra.handler.advanced.context;

import java.util.HashMap;
import java.util.Map;

import com.fasterxml.jackson.annotation.JsonIgnore;
import lombok.Getter;
import lombok.Setter;
import org.torraro.boot.scheduler.infra.tool.SchedulerTool;
import org.torraro.core.util.IMapAdditionInfo;

/**
 * 任务上下文, 附加信息随子任务序列化传递, 调度工具不传递
 */
@Getter
@Setter
public class TaskletContext implements IMapAdditionInfo<String, Object> {

    private Map<String, Object> additionInfo = new HashMap<>();

    @JsonIgnore
    private SchedulerTool tool;
}
