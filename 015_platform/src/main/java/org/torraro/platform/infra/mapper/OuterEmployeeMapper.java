package org.torraro.platform.infra.mapper;

import io.pelnetro.mybatis.common.BaseMapper;

import java.util.Date;
import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.torraro.platform.api.dto.OuterEmployeeRequest;
import org.torraro.platform.domain.entity.OuterEmployee;

/**
 * <p>
 * 外部系统员工定义表 Mapper 接口
 * </p>
 */
public interface OuterEmployeeMapper extends BaseMapper<OuterEmployee> {
    /**
     * 查询URM系统员工定义表列表
     * @param example 查询条件
     * @return 员工定义表列表
     */
    List<OuterEmployee> selectList(OuterEmployeeRequest example);

    /**
     * 批量逻辑删除
     */
    int batchLogicDelete(List<Long> ids);

    /**
     * 根据ids批量查询
     */
    List<OuterEmployee> batchSelectByIds(List<Long> ids, @Param("tenantId") Long tenantId);

    /**
     * 查询最后一次执行时间
     * @param categoryCode 系统编码
     */
    Date getLastSyncTime(String categoryCode);
}
