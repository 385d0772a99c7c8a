package org.torraro.plugin.platform.customize.export.repository;

import org.torraro.mybatis.base.BaseRepository;
import org.torraro.plugin.platform.customize.export.entity.CuszTenantImportHeaderLogEntity;

/**
 * 导入日志头资源库
 */
public interface CuszTenantImportHeaderLogEntityRepository extends BaseRepository<CuszTenantImportHeaderLogEntity> {
}
