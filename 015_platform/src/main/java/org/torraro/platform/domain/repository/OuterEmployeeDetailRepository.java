/*
 * Declares reads and a batch delete for OuterEmployeeDetail rows; a single row can be read by id
 * as either a response DTO or a request DTO.
 */
package org.torraro.platform.domain.repository;

import java.util.List;

import org.torraro.mybatis.base.BaseRepository;
import org.torraro.platform.api.dto.OuterEmployeeDetailRequest;
import org.torraro.platform.api.dto.OuterEmployeeDetailResponse;
import org.torraro.platform.domain.entity.OuterEmployeeDetail;

public interface OuterEmployeeDetailRepository extends BaseRepository<OuterEmployeeDetail> {
    List<OuterEmployeeDetailResponse> selectList(OuterEmployeeDetailRequest outerEmployeeDetailRequest);

    OuterEmployeeDetailResponse selectResponseByPrimary(Long id);

    int batchLogicDelete(List<Long> ids);

    /**
     * Pairs with selectResponseByPrimary: same id, request-shaped result.
     */
    OuterEmployeeDetailRequest selectRequestByPrimary(Long id);

}
