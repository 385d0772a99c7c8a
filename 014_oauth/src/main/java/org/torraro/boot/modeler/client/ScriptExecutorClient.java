package org.torraro.boot.modeler.client;

import java.util.Map;

import org.torraro.boot.modeler.infra.feign.vo.ScriptExecutionResult;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

/**
 * 建模服务的脚本执行
 */
@FeignClient(value = "${torraro.service.modeler.name:torraro-modeler}", contextId = "scriptExecutorClient", path = "/v1")
public interface ScriptExecutorClient {

    /**
     * 按脚本编码执行脚本
     *
     * @param tenantId   租户
     * @param scriptCode 脚本编码
     * @param params     脚本参数
     * @return 执行结果
     */
    @PostMapping("/{organizationId}/scripts/{scriptCode}/execute")
    ScriptExecutionResult scriptExecuteByCode(@PathVariable("organizationId") Long tenantId, @PathVariable("scriptCode") String scriptCode,
                                              @RequestBody Map<String, Object> params);
}
