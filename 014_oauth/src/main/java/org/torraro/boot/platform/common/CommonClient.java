package org.torraro.boot.platform.common;

import java.util.List;

import org.torraro.boot.platform.common.domain.vo.CommonTemplateVO;
import org.torraro.boot.platform.common.infra.feign.vo.QueryParameterVO;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

/**
 * 平台通用模板服务
 */
@FeignClient(value = "${torraro.service.platform-common.name:torraro-platform-common}", contextId = "commonClient", path = "/v1")
public interface CommonClient {

    /**
     * 按条件查询模板，同一模板编码可有多个语言的模板
     *
     * @param queryParameterVO 条件
     * @return 模板
     */
    @PostMapping("/common-templates/query")
    List<CommonTemplateVO> find(@RequestBody QueryParameterVO queryParameterVO);
}
