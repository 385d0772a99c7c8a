package org.torraro.plugin.platform.hr.domain.repository;

import java.util.Collection;
import java.util.List;

import org.torraro.plugin.platform.hr.api.dto.EmployeeAssignDTO;
import org.torraro.mybatis.base.BaseRepository;
import org.torraro.plugin.platform.hr.domain.entity.EmployeeAssign;

/**
 * 员工岗位分配资源库
 */
public interface EmployeeAssignRepository extends BaseRepository<EmployeeAssign> {

    /**
     * 员工当前有效的岗位分配（主岗在前）
     *
     * @param employeeIds 员工ID
     * @return 岗位分配
     */
    List<EmployeeAssignDTO> listRecentEmployeeAssign(Collection<Long> employeeIds);
}
