package org.torraro.plugin.platform.customize.export.mapper;

import io.pelnetro.mybatis.common.BaseMapper;
import org.torraro.plugin.platform.customize.export.entity.CuszTenantImportHeaderLogEntity;

/**
 * 导入日志头 Mapper
 */
public interface CuszTenantImportHeaderLogEntityMapper extends BaseMapper<CuszTenantImportHeaderLogEntity> {
}
