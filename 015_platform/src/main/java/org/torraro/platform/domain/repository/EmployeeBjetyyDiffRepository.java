/*
 * Declares reads and deletes for EmployeeBjetyyDiff rows, addressed by id list or by tenant and
 * integer batch number. Its list queries take one request DTO as the filter and return response
 * DTOs.
 */
package org.torraro.platform.domain.repository;

import java.util.List;

import org.torraro.mybatis.base.BaseRepository;
import org.torraro.platform.api.dto.EmployeeBjetyyDiffRequest;
import org.torraro.platform.api.dto.EmployeeBjetyyDiffResponse;
import org.torraro.platform.api.dto.EmployeeRsDiffResponse;
import org.torraro.platform.domain.entity.EmployeeBjetyyDiff;

public interface EmployeeBjetyyDiffRepository extends BaseRepository<EmployeeBjetyyDiff> {
    List<EmployeeBjetyyDiffResponse> selectList(EmployeeBjetyyDiffRequest employeeBjetyyDiffRequest);

    List<EmployeeBjetyyDiffResponse> findList(EmployeeBjetyyDiffRequest employeeBjetyyDiffRequest);

    EmployeeBjetyyDiffResponse selectByPrimary(Long id);

    int batchLogicDelete(List<Long> ids);

    void deleteByBatchNum(Long tenantId, Integer batchNum);

    /**
     * Returns the EmployeeRsDiffResponse type, the same type the Rs and unit diff repositories
     * return for this query.
     */
    EmployeeRsDiffResponse selectMaxBatchNumData(Long tenantId);

}
