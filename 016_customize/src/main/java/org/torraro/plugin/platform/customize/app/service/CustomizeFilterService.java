package org.torraro.plugin.platform.customize.app.service;

import java.util.List;

import org.torraro.plugin.platform.customize.domain.entity.Filter;
import org.torraro.plugin.platform.customize.domain.entity.FilterField;

/**
 * 业务对象查询条件
 *
 */
public interface CustomizeFilterService {

    /**
     * 删除
     *
     * @param tenantId tenantId
     * @param unitId   unitId
     * @param adminMode 运营模式
     */
    void deleteFilter(Long tenantId, Long unitId, String adminMode, boolean useCache);

    /**
     * 保存/编辑接口
     *
     * @param filters 过滤条件
     * @param tenantId tenantId
     */
    void saveFilter(Long tenantId, List<Filter> filters);


    /**
     * 保存查询条件;
     *
     * @param fields   查询条件
     * @param tenantId tenantId
     * @param adminMode 运营模式
     */
    void saveField(String adminMode, Long tenantId, List<FilterField> fields, boolean useCache);

    /**
     * 查询过滤字段
     *
     * @param tenantId             tenantId
     * @param unitId               关联的业务单元
     * @param withoutUnCompileFile 是否忽略 UN_COMPILE_FILE
     * @return 过滤字段集合
     */
    List<Filter> queryByUnitId(Long tenantId, Long unitId, boolean withoutUnCompileFile);

    /**
     * 查询出所有没有被使用的字段
     *
     * @param filterId filterID
     * @return 过滤字段
     */
    List<FilterField> queryNotUseFieldByFilterId(Long filterId);

    /**
     * 复制过滤字段
     *
     * @param filter 过滤字段
     */
    void copyFilter(Filter filter);

    /**
     * 删除字段
     *
     * @param tenantId 租户ID
     * @param fieldIds 字段ID
     * @param adminMode  adminMode
     * @param useCache   是否使用缓存
     */
    void deleteField(Long tenantId, List<Long> fieldIds, String adminMode, boolean useCache);
}
