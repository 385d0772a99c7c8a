package org.torraro.platform.infra.mapper;

import io.pelnetro.mybatis.common.BaseMapper;

import java.util.Date;
import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.torraro.platform.api.dto.OuterUnitRequest;
import org.torraro.platform.domain.entity.OuterUnit;

/**
 * <p>
 * 外部系统组织定义表 Mapper 接口
 * </p>
 */
public interface OuterUnitMapper extends BaseMapper<OuterUnit> {
     /**
     * 查询URM系统组织定义表列表
     * @param example 查询条件
     * @return 组织定义表列表
     */
    List<OuterUnit> selectList(OuterUnitRequest example);

    /**
     * 批量逻辑删除
     */
    int batchLogicDelete(List<Long> ids);

    /**
     * 根据ids批量查询
     */
    List<OuterUnit> batchSelectByIds(List<Long> ids, @Param("tenantId") Long tenantId);
    /**
     * 查询最后一次执行时间
     * @param categoryCode 系统编码
     */
    Date getLastSyncTime(String categoryCode);
}
