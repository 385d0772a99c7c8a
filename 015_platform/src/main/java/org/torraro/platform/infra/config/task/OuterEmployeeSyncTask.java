/*
 * Scheduled job handler that reads the scheduler's job data and requires its parameter string to
 * be a JSON object with a "provider" key. It then passes the job's tenant id and that provider
 * value to the personnel docking service's syncDaemon. A blank parameter or a missing key logs a
 * warning and ends the run with FAILURE before any sync starts. Otherwise SUCCESS is returned once
 * syncDaemon returns.
 */
package org.torraro.platform.infra.config.task;

import cn.hutool.core.util.StrUtil;
import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;

import java.util.Map;

import org.torraro.boot.scheduler.api.dto.JobDataDTO;
import org.torraro.boot.scheduler.infra.annotation.JobHandler;
import org.torraro.boot.scheduler.infra.enums.ReturnT;
import org.torraro.boot.scheduler.infra.handler.IJobHandler;
import org.torraro.boot.scheduler.infra.tool.SchedulerTool;
import org.torraro.platform.app.service.datasync.PersonnelDockingService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * 人员同步定时任务
 */
@JobHandler("outerEmployeeSyncTask")
public class OuterEmployeeSyncTask implements IJobHandler {

    private static final Logger log = LoggerFactory.getLogger(OuterEmployeeSyncTask.class);

    @Autowired
    private PersonnelDockingService personnelDockingService;

    @Override
    public ReturnT execute(Map<String, String> map, SchedulerTool schedulerTool) {
        JobDataDTO jobDataDTO = schedulerTool.getJobDataDTO();

        log.info("outerEmployeeSyncTask begin jobDataDTO:{}", JSONUtil.toJsonStr(jobDataDTO));

        // Checked before parsing, so an empty or whitespace-only parameter is logged and rejected
        // instead of being handed to the JSONObject constructor.
        if (StrUtil.isBlank(jobDataDTO.getParam())) {
            log.warn("outerEmployeeSyncTask param is empty!");
            return ReturnT.FAILURE;
        }
        JSONObject jsonObject = new JSONObject(jobDataDTO.getParam());
        // Only the presence of the key is checked. For example, {"provider":"jsnm"} passes "jsnm"
        // on, and the value is not compared with any known provider code here.
        if (!jsonObject.containsKey("provider")) {
            log.warn("outerEmployeeSyncTask param not contains provider!");
            return ReturnT.FAILURE;
        }
        // An exception from syncDaemon propagates out of execute, so SUCCESS is reported only when
        // the sync call finishes without throwing.
        personnelDockingService.syncDaemon(jobDataDTO.getTenantId(), jsonObject.getStr("provider"));
        return ReturnT.SUCCESS;
    }
}
