package org.torraro.plugin.platform.customize.export.repository;

import org.torraro.mybatis.base.BaseRepository;
import org.torraro.plugin.platform.customize.export.entity.CuszTenantImportLineLogEntity;

/**
 * 导入日志行资源库
 */
public interface CuszTenantImportLineLogEntityRepository extends BaseRepository<CuszTenantImportLineLogEntity> {
}
