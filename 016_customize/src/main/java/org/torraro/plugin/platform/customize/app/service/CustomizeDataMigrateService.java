package org.torraro.plugin.platform.customize.app.service;

import io.pelnetro.core.domain.Page;
import io.pelnetro.mybatis.pagehelper.domain.PageRequest;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.torraro.plugin.platform.customize.domain.entity.ConfigField;
import org.torraro.plugin.platform.customize.domain.entity.ConfigFieldMap;
import org.torraro.plugin.platform.customize.domain.entity.ConfigFieldParam;
import org.torraro.plugin.platform.customize.domain.entity.ConfigFieldWidget;
import org.torraro.plugin.platform.customize.domain.entity.FieldConditionHeader;
import org.torraro.plugin.platform.customize.domain.entity.FieldConditionLine;
import org.torraro.plugin.platform.customize.domain.entity.FieldConditionValid;
import org.torraro.plugin.platform.customize.domain.entity.Filter;
import org.torraro.plugin.platform.customize.domain.entity.FilterField;
import org.torraro.plugin.platform.customize.export.dto.CuszTenantExportDTO;
import org.torraro.plugin.platform.customize.export.dto.CuszTenantUnitExportDTO;
import org.torraro.plugin.platform.customize.export.entity.CuszTenantImportFilterLogEntity;
import org.torraro.plugin.platform.customize.export.entity.CuszTenantImportHeaderLogEntity;
import org.torraro.plugin.platform.customize.export.entity.CuszTenantImportLineLogEntity;
import org.torraro.plugin.platform.customize.infra.common.ModelLocalCache;
import org.torraro.plugin.platform.customize.infra.common.UnitLocalCache;
import org.springframework.web.multipart.MultipartFile;

/**
 * 个性化数据迁移
 *
 */
public interface CustomizeDataMigrateService {


    /**
     * 导出平台选中的租户个性化数据
     *
     * @param tenantId  主租户Id
     * @param tenantIds 待迁移的主租户Id
     * @return 导出结果
     */
    String exportTenantCusz(Long tenantId, Set<String> tenantIds);

    /**
     * 解析导入的个性化数据文件
     *
     * @param tenantId 主租户id
     * @param file     输入文件
     * @return /
     */
    CuszTenantExportDTO importTenantCusz(Long tenantId, MultipartFile file);

    /**
     * 导入单个租户的个性化数据
     *
     * @param unitExport 租户个性化数据迁移包装对象
     */
    void importSingleTenantCuszConfig(CuszTenantUnitExportDTO unitExport);

    /**
     * 导入单个配置字段
     *
     * @param configField  配置字段
     * @param modelCache   模型缓存
     * @param uniFileMap   统一字段缓存
     * @param unitMap      个性化单元缓存
     * @param functionMaps 字段功能缓存
     */
    void importSingleTenantCuszCnf(final ConfigField configField, final ModelLocalCache modelCache,
                                   final Map<String, ConfigField> uniFileMap, final Map<Long, ConfigFieldWidget> unitMap,
                                   final Map<Long, Map<String, ConfigFieldMap>> functionMaps);


    /**
     * 导入单元的过滤字段
     *
     * @param unitExport 租户单元迁移包装对象
     * @param unitLog    单元迁移日志
     * @param filter     过滤字段信息
     * @param filterMap  过滤信息名称缓存
     * @param mapMap     字段与配置单元关系映射缓存
     */
    void importSingleTenantCuszFilter(final CuszTenantUnitExportDTO unitExport, final CuszTenantImportFilterLogEntity unitLog,
                                      final Filter filter, final Map<String, Filter> filterMap,
                                      final Map<Long, Map<String, FilterField>> mapMap);

    /**
     * 导入单元的条件字段
     *
     * @param header      表头
     * @param modelCache  业务模型缓存
     * @param unitCache   个性化单元缓存
     * @param headerMap   条件头表缓存
     * @param lineMap     个性化单元行缓存
     * @param validMap    条件验证缓存
     */
    void importSingleTenantCuszCondition(final FieldConditionHeader header, final ModelLocalCache modelCache, final UnitLocalCache unitCache,
                                         final Map<String, Map<String, FieldConditionHeader>> headerMap,
                                         final Map<Long, Map<Integer, FieldConditionLine>> lineMap, final Map<Long, Map<Integer,
                    FieldConditionValid>> validMap);

    /**
     * 导入字段参数
     *
     * @param param       特殊参数
     * @param paramMap    参数映射缓存
     * @param modelCache  业务模型缓存
     * @param unitCache   个性化单元缓存
     */
    void importTenantCuszParam(ConfigField param, Map<String, ConfigFieldParam> paramMap, ModelLocalCache modelCache, UnitLocalCache unitCache);

    /**
     * 查询租户导入日志
     *
     * @param pageRequest 分页信息
     * @param tenantId    租户Id
     * @return 日志列表
     */
    List<CuszTenantImportHeaderLogEntity> queryLogHeaders(PageRequest pageRequest, Long tenantId);

    /**
     * 查询租户个性化单元导入日志
     *
     * @param id             行日志Id
     * @param pageRequest    分页信息
     * @param cuszImportLine 业务对象
     * @return 日志列表
     */
    Page<CuszTenantImportLineLogEntity> queryLogLines(Long id, PageRequest pageRequest, CuszTenantImportLineLogEntity cuszImportLine, boolean isAdmin);

    /**
     * 查询个性化单元日志
     *
     * @param pageRequest    分页
     * @param headerId       日志表头
     * @param unitCode       unitCode
     * @param unitName       unitName
     * @return 单元日志
     */
    List<CuszTenantImportHeaderLogEntity> queryUnitLogs(PageRequest pageRequest, Long headerId, String unitCode, String unitName);
}
