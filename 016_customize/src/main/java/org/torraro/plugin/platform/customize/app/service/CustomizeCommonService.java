package org.torraro.plugin.platform.customize.app.service;

import java.util.Map;

import org.torraro.boot.customize.dto.CustomizeConfig;
import org.torraro.plugin.platform.customize.api.dto.FilterCompositeDTO;
import org.torraro.plugin.platform.customize.api.dto.UnitConfigDTO;

/**
 * 个性化顶级接口<br>
 */
public interface CustomizeCommonService {

    /**
     * 给前端提供的方法
     *
     * @param tenantId  租户ID
     * @param unitCodes 所需要请求的单元
     * @param lang      语言代码
     * @return 单元配置
     */
    Map<String, UnitConfigDTO> getUiCustomize(Long tenantId, String[] unitCodes, String lang);

    /**
     * Returns the CustomizeConfig for the given organization and role. The overload below takes
     * the same ids plus an initValue flag.
     */
    CustomizeConfig cacheCustomizeConfig(Long organizationId, Long roleId);

    /**
     * Same lookup as above, with an explicit initValue flag.
     */
    CustomizeConfig cacheCustomizeConfig(Long organizationId, Long roleId, boolean initValue);

    /**
     * 给前端提供的方法
     *
     * @param tenantId  租户ID
     * @param unitCodes 所需要请求的filter对应的unitCode
     * @return 树形结构
     */
    Map<String, FilterCompositeDTO> getFilters(Long tenantId, String[] unitCodes);


    /**
     * @param userId  用户ID
     * @param filters ui 编辑后的查询过滤字段信息
     * @return 返回最新的数据
     */
    Map<String, FilterCompositeDTO> saveFilters4User(Long userId, Map<String, FilterCompositeDTO> filters);

    /**
     * 返回个性化的源码分支
     */
    String selectCustomizeSource();

}
