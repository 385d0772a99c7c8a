package org.torraro.plugin.platform.customize.export.mapper;

import io.pelnetro.mybatis.common.BaseMapper;
import org.torraro.plugin.platform.customize.export.entity.CuszTenantImportLineLogEntity;

/**
 * 导入日志行 Mapper
 */
public interface CuszTenantImportLineLogEntityMapper extends BaseMapper<CuszTenantImportLineLogEntity> {
}
