package org.torraro.platform.infra.mapper;

import io.pelnetro.mybatis.common.BaseMapper;

import java.util.List;

import org.torraro.platform.api.dto.EmployeeRsDiffResponse;
import org.torraro.platform.api.dto.UnitBjetyyDiffRequest;
import org.torraro.platform.domain.entity.UnitBjetyyDiff;

/**
 * <p>
 *  北销组织信息表 Mapper 接口
 * </p>
 */
public interface UnitBjetyyDiffMapper extends BaseMapper<UnitBjetyyDiff> {
    /**
     * 查询列表
     */
    List<UnitBjetyyDiff> selectList(UnitBjetyyDiffRequest example);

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
