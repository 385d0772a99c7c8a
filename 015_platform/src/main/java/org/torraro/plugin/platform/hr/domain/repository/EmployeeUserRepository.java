package org.torraro.plugin.platform.hr.domain.repository;

import java.util.List;

import org.torraro.plugin.platform.hr.api.dto.EmployeeUserDTO;
import org.torraro.mybatis.base.BaseRepository;
import org.torraro.plugin.platform.hr.domain.entity.EmployeeUser;

/**
 * 员工用户关联资源库
 */
public interface EmployeeUserRepository extends BaseRepository<EmployeeUser> {

    /**
     * 用户在租户下的员工
     *
     * @param userId      用户ID
     * @param tenantId    租户ID
     * @param enabledFlag 员工启用标识，为空不限
     * @return 员工
     */
    List<EmployeeUserDTO> listEmployeeUser(Long userId, Long tenantId, Integer enabledFlag);
}
