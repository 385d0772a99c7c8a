/*
 * Declares OuterUnit persistence beyond BaseRepository. It covers a last-sync time per tenant
 * number, lookups keyed by tenant number and unit id, an unpaged request-filtered list, and a
 * Condition-based entity query.
 */
package org.torraro.platform.domain.repository;

import java.util.Date;
import java.util.List;

import org.torraro.mybatis.base.BaseRepository;
import org.torraro.mybatis.domian.Condition;
import org.torraro.platform.api.dto.OuterUnitRequest;
import org.torraro.platform.api.dto.OuterUnitResponse;
import org.torraro.platform.domain.entity.OuterUnit;

public interface OuterUnitRepository extends BaseRepository<OuterUnit> {
    Date getLastSyncTime(String tenantNum);

    boolean existsWithUnitId(String tenantNum, String unitId);

    /**
     * Uses the same tenantNum and unitId pair as existsWithUnitId.
     */
    OuterUnit selectByUnitId(String tenantNum, String unitId);

    List<OuterUnitResponse> selectNoPageList(OuterUnitRequest outerUnitRequest);

    List<OuterUnit> selectListByCondition(Condition condition);
}
