/*
 * Declares OuterEmployee persistence beyond BaseRepository. It covers a last-sync time per user
 * id, lookups keyed by the pair of user id and address, request-filtered lists in paged-style and
 * unpaged methods, and a Condition-based entity query.
 */
package org.torraro.platform.domain.repository;

import java.util.Date;
import java.util.List;

import org.torraro.mybatis.base.BaseRepository;
import org.torraro.mybatis.domian.Condition;
import org.torraro.platform.api.dto.OuterEmployeeRequest;
import org.torraro.platform.api.dto.OuterEmployeeResponse;
import org.torraro.platform.domain.entity.OuterEmployee;

public interface OuterEmployeeRepository extends BaseRepository<OuterEmployee> {
    Date getLastSyncTime(String userId);

    /**
     * Uses the same userId and address pair as selectByUserId.
     */
    boolean existsWithUserId(String userId, String address);

    OuterEmployee selectByUserId(String userId, String address);

    List<OuterEmployeeResponse> selectList(OuterEmployeeRequest outerEmployeeRequest);

    List<OuterEmployeeResponse> selectNoPageList(OuterEmployeeRequest outerEmployeeRequest);

    OuterEmployeeResponse selectResponseByPrimary(Long id);

    List<OuterEmployee> selectListByCondition(Condition condition);
}
