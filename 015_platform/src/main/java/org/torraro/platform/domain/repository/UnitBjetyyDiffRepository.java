/*
 * Declares reads and deletes for UnitBjetyyDiff rows by request filter, id, id list and tenant
 * batch number, mirroring EmployeeBjetyyDiffRepository method for method.
 */
package org.torraro.platform.domain.repository;

import java.util.List;

import org.torraro.mybatis.base.BaseRepository;
import org.torraro.platform.api.dto.EmployeeRsDiffResponse;
import org.torraro.platform.api.dto.UnitBjetyyDiffRequest;
import org.torraro.platform.api.dto.UnitBjetyyDiffResponse;
import org.torraro.platform.domain.entity.UnitBjetyyDiff;

public interface UnitBjetyyDiffRepository extends BaseRepository<UnitBjetyyDiff> {
    List<UnitBjetyyDiffResponse> selectList(UnitBjetyyDiffRequest unitBjetyyDiffRequest);

    List<UnitBjetyyDiffResponse> findList(UnitBjetyyDiffRequest unitBjetyyDiffRequest);

    UnitBjetyyDiffResponse selectByPrimary(Long id);

    int batchLogicDelete(List<Long> ids);

    /**
     * Returns void, so callers learn nothing about how many rows matched.
     */
    void deleteByBatchNum(Long tenantId, Integer batchNum);

    /**
     * Returns EmployeeRsDiffResponse rather than a unit diff response type.
     */
    EmployeeRsDiffResponse selectMaxBatchNumData(Long tenantId);

}
