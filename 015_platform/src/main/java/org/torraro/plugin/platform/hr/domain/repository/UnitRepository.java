package org.torraro.plugin.platform.hr.domain.repository;

import java.util.List;

import org.torraro.plugin.platform.hr.api.dto.UnitDTO;
import org.torraro.mybatis.base.BaseRepository;
import org.torraro.plugin.platform.hr.domain.entity.Unit;

/**
 * 组织资源库
 */
public interface UnitRepository extends BaseRepository<Unit> {

    /**
     * 按部门ID查询组织
     *
     * @param tenantId    租户ID
     * @param unitIds     部门ID
     * @param enabledFlag 启用标识
     * @return 组织
     */
    List<UnitDTO> listDepartmentByCondition(Long tenantId, List<Long> unitIds, Long enabledFlag);
}
