package org.torraro.plugin.platform.customize.export.repository.impl;

import org.springframework.stereotype.Component;
import org.torraro.mybatis.base.impl.BaseRepositoryImpl;
import org.torraro.plugin.platform.customize.export.entity.CuszTenantImportHeaderLogEntity;
import org.torraro.plugin.platform.customize.export.repository.CuszTenantImportHeaderLogEntityRepository;

/**
 * 导入日志头资源库实现
 */
@Component
public class CuszTenantImportHeaderLogEntityRepositoryImpl extends BaseRepositoryImpl<CuszTenantImportHeaderLogEntity> implements CuszTenantImportHeaderLogEntityRepository {
}
