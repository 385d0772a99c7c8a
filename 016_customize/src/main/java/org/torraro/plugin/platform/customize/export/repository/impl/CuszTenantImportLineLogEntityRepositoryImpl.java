package org.torraro.plugin.platform.customize.export.repository.impl;

import org.springframework.stereotype.Component;
import org.torraro.mybatis.base.impl.BaseRepositoryImpl;
import org.torraro.plugin.platform.customize.export.entity.CuszTenantImportLineLogEntity;
import org.torraro.plugin.platform.customize.export.repository.CuszTenantImportLineLogEntityRepository;

/**
 * 导入日志行资源库实现
 */
@Component
public class CuszTenantImportLineLogEntityRepositoryImpl extends BaseRepositoryImpl<CuszTenantImportLineLogEntity> implements CuszTenantImportLineLogEntityRepository {
}
