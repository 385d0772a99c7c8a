/*
 * Declares reads and deletes for EmployeeRsDiff rows, matching EmployeeBjetyyDiffRepository method
 * for method except that it has no findList.
 */
package org.torraro.platform.domain.repository;

import java.util.List;

import org.torraro.mybatis.base.BaseRepository;
import org.torraro.platform.api.dto.EmployeeRsDiffRequest;
import org.torraro.platform.api.dto.EmployeeRsDiffResponse;
import org.torraro.platform.domain.entity.EmployeeRsDiff;

public interface EmployeeRsDiffRepository extends BaseRepository<EmployeeRsDiff> {
    List<EmployeeRsDiffResponse> selectList(EmployeeRsDiffRequest employeeRsDiffRequest);

    EmployeeRsDiffResponse selectByPrimary(Long id);

    int batchLogicDelete(List<Long> ids);

    /**
     * Takes tenant id and batch number together; it returns nothing, so callers get no count of
     * removed rows.
     */
    void deleteByBatchNum(Long tenantId, Integer batchNum);

    EmployeeRsDiffResponse selectMaxBatchNumData(Long tenantId);

}
