/*
 * Receives a RunJobInfo posted as JSON to /v1/scheduler/run and hands it to JobHandlerExecutor;
 * the returned ReturnT becomes a 200 response body. A missing handler or a failed job therefore
 * shows up only as FAILURE in the body, not as an HTTP error status.
 */
package org.torraro.boot.scheduler.api.controller.v1;

import org.torraro.boot.scheduler.api.dto.RunJobInfo;
import org.torraro.boot.scheduler.infra.enums.ReturnT;
import org.torraro.boot.scheduler.infra.handler.JobHandlerExecutor;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 任务触发入口, 接收调度服务端发来的任务信息并执行
 */
@RestController
@RequestMapping("/v1/scheduler")
public class JobExecutorController {

    private final JobHandlerExecutor jobHandlerExecutor;

    public JobExecutorController(JobHandlerExecutor jobHandlerExecutor) {
        this.jobHandlerExecutor = jobHandlerExecutor;
    }

    @PostMapping("/run")
    public ResponseEntity<ReturnT> run(@RequestBody RunJobInfo runJobInfo) {
        return ResponseEntity.ok(jobHandlerExecutor.run(runJobInfo));
    }
}
