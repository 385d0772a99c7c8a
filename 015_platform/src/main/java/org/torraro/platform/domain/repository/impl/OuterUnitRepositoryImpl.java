/*
 * Stores outer organisation units keyed by provider plus an external unit id, on top of the
 * generic BaseRepositoryImpl. It follows the same pattern as the outer employee repository, with
 * one constructor-injected mapper and no other state. It offers a last-sync-time lookup, an
 * existence check, a single lookup by example, an unpaged list converted to response DTOs with
 * BeanUtil, and a pass-through condition query.
 */
package org.torraro.platform.domain.repository.impl;

import cn.hutool.core.bean.BeanUtil;

import java.util.Date;
import java.util.List;

import org.torraro.mybatis.base.impl.BaseRepositoryImpl;
import org.torraro.mybatis.domian.Condition;
import org.torraro.mybatis.util.Sqls;
import org.torraro.platform.api.dto.OuterUnitRequest;
import org.torraro.platform.api.dto.OuterUnitResponse;
import org.torraro.platform.domain.entity.OuterUnit;
import org.torraro.platform.domain.repository.OuterUnitRepository;
import org.torraro.platform.infra.mapper.OuterUnitMapper;
import org.springframework.stereotype.Repository;

@Repository
public class OuterUnitRepositoryImpl extends BaseRepositoryImpl<OuterUnit> implements OuterUnitRepository {

    /**
     * Final and set only by the constructor.
     */
    private final OuterUnitMapper outerUnitMapper;

    @Override
    public Date getLastSyncTime(String provider) {
        return outerUnitMapper.getLastSyncTime(provider);
    }

    @Override
    public boolean existsWithUnitId(String provider, String unitId) {
        // Counts rows where both provider and unitId match; any count above zero returns true.
        Condition condition = Condition.builder(OuterUnit.class).andWhere(Sqls.custom()
                .andEqualTo("provider", provider)
                .andEqualTo("unitId", unitId))
                .build();
        return outerUnitMapper.selectCountByCondition(condition) > 0;
    }

    @Override
    public OuterUnit selectByUnitId(String provider, String unitId) {
        // Example entity with provider and unitId set, handed to the inherited selectOne.
        OuterUnit param = new OuterUnit();
        param.setProvider(provider);
        param.setUnitId(unitId);
        return super.selectOne(param);
    }

    @Override
    public List<OuterUnitResponse> selectNoPageList(OuterUnitRequest outerUnitRequest) {
        // Converts each entity into an OuterUnitResponse by copying same-named properties; no
        // paging is applied here.
        return BeanUtil.copyToList(outerUnitMapper.selectList(outerUnitRequest), OuterUnitResponse.class);
    }

    @Override
    public List<OuterUnit> selectListByCondition(Condition condition) {
        // Runs the caller-built condition unchanged.
        return outerUnitMapper.selectByCondition(condition);
    }

    public OuterUnitRepositoryImpl(final OuterUnitMapper outerUnitMapper) {
        this.outerUnitMapper = outerUnitMapper;
    }

}
