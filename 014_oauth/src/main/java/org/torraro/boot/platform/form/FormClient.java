package org.torraro.boot.platform.form;

import java.util.List;

import org.torraro.boot.platform.form.domain.vo.FormLineVO;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;

/**
 * 平台表单配置服务
 */
@FeignClient(value = "${torraro.service.platform-common.name:torraro-platform-common}", contextId = "formClient", path = "/v1")
public interface FormClient {

    /**
     * 查询租户下表单的所有行（平台侧缓存）
     *
     * @param formCode 表单编码
     * @param tenantId 租户
     * @return 表单行
     */
    @GetMapping("/{organizationId}/form-lines/{formCode}")
    List<FormLineVO> getAllFormLineCache(@PathVariable("formCode") String formCode, @PathVariable("organizationId") Long tenantId);
}
