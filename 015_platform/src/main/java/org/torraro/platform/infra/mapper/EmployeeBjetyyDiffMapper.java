package org.torraro.platform.infra.mapper;

import io.pelnetro.mybatis.common.BaseMapper;

import java.util.List;

import org.torraro.platform.api.dto.EmployeeBjetyyDiffRequest;
import org.torraro.platform.api.dto.EmployeeRsDiffResponse;
import org.torraro.platform.domain.entity.EmployeeBjetyyDiff;

/**
 * 北销员工信息表 Mapper 接口
 */
public interface EmployeeBjetyyDiffMapper extends BaseMapper<EmployeeBjetyyDiff> {
    /**
     * 查询列表
     * @param request 请求
     * @return 列表
     */
    List<EmployeeBjetyyDiff> selectList(EmployeeBjetyyDiffRequest request);

    /**
     * 批量逻辑删除
     */
    int batchLogicDelete(List<Long> ids);

    /**
     * 根据批次号枚举类型物理删除全量数据
     */
    void batchRealDeleteByBatchNum(Long tenantId, Integer batchNum);

    /**
     * 根据批次号枚举类型逻辑删除全量数据
     */
    int batchLogicDeleteByBatchNum(Long tenantId, Integer batchNum);

    /**
     * 根据 数据类型 查询S_BOOK_LOG表中最大的数据批次  以及 此批次的时间
     */
    EmployeeRsDiffResponse selectMaxBatchNumData(Long tenantId, String dataType);
}
