/*
 * Scheduler job registered as "employeeRSSyncJob" that runs the employee sync for the tenant
 * owning the scheduled run, ignoring the job parameters.
 */
package org.torraro.platform.job;

import java.util.Map;

import javax.annotation.Resource;

import org.torraro.boot.scheduler.infra.annotation.JobHandler;
import org.torraro.boot.scheduler.infra.enums.ReturnT;
import org.torraro.boot.scheduler.infra.handler.IJobHandler;
import org.torraro.boot.scheduler.infra.tool.SchedulerTool;
import org.torraro.platform.app.service.EmployeeSyncService;

@JobHandler("employeeRSSyncJob")
public class EmployeeRSSyncJob implements IJobHandler {


    @Resource
    private EmployeeSyncService employeeSyncService;

    @Override
    public ReturnT execute(Map<String, String> params, SchedulerTool tool) {
        // The tenant comes from the scheduler tool rather than from params; SUCCESS is returned
        // whenever syncEmployee returns without throwing.
        employeeSyncService.syncEmployee(tool.getBelongTenantId());
        return ReturnT.SUCCESS;
    }


}
