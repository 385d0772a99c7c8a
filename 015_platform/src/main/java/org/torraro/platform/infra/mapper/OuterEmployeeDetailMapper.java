package org.torraro.platform.infra.mapper;

import io.pelnetro.mybatis.common.BaseMapper;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.torraro.platform.api.dto.OuterEmployeeDetailRequest;
import org.torraro.platform.domain.entity.OuterEmployeeDetail;

/**
 * <p>
 * 外部系统员工业务信息表 Mapper 接口
 * </p>
 */
public interface OuterEmployeeDetailMapper extends BaseMapper<OuterEmployeeDetail> {
    /**
     * 查询URM系统员工业务信息表列表
     * @param example 查询条件
     * @return 员工业务信息表列表
     */
    List<OuterEmployeeDetail> selectList(OuterEmployeeDetailRequest example);

    /**
     * 批量逻辑删除
     */
    int batchLogicDelete(List<Long> ids);

    /**
     * 根据ids批量查询
     */
    List<OuterEmployeeDetail> batchSelectByIds(List<Long> ids, @Param("tenantId") Long tenantId);
}
