/*
 * Stores outer employee records keyed by provider plus an external user id, on top of the generic
 * BaseRepositoryImpl. Every query runs through the constructor-injected mapper or the inherited
 * selectOne. Entities are mapped to response DTOs with Hutool's BeanUtil. Listing comes in two
 * forms: a paged one, which rebuilds the mapper's Page around converted content, and an unpaged
 * one, which converts the plain list.
 */
package org.torraro.platform.domain.repository.impl;

import cn.hutool.core.bean.BeanUtil;

import io.pelnetro.core.domain.Page;

import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.torraro.mybatis.base.impl.BaseRepositoryImpl;
import org.torraro.mybatis.domian.Condition;
import org.torraro.mybatis.util.Sqls;
import org.torraro.platform.api.dto.OuterEmployeeRequest;
import org.torraro.platform.api.dto.OuterEmployeeResponse;
import org.torraro.platform.domain.entity.OuterEmployee;
import org.torraro.platform.domain.repository.OuterEmployeeRepository;
import org.torraro.platform.infra.mapper.OuterEmployeeMapper;
import org.springframework.stereotype.Repository;

@Repository
public class OuterEmployeeRepositoryImpl extends BaseRepositoryImpl<OuterEmployee> implements OuterEmployeeRepository {

    /**
     * Final and assigned only by the constructor below, so it is set before any method runs.
     */
    private final OuterEmployeeMapper outerEmployeeMapper;

    @Override
    public Date getLastSyncTime(String provider) {
        return outerEmployeeMapper.getLastSyncTime(provider);
    }

    @Override
    public boolean existsWithUserId(String provider, String userId) {
        // Builds an AND of two equality filters on the property names given as strings, and counts
        // the matching rows. Any count above zero means the provider already has that user.
        Condition condition = Condition.builder(OuterEmployee.class).andWhere(Sqls.custom()
                .andEqualTo("provider", provider)
                .andEqualTo("userId", userId))
                .build();
        return outerEmployeeMapper.selectCountByCondition(condition) > 0;
    }

    @Override
    public OuterEmployee selectByUserId(String provider, String userId){
        // Query by example: an entity carrying only provider and outUserId is passed to the
        // inherited selectOne.
        OuterEmployee param = new OuterEmployee();
        param.setProvider(provider);
        param.setOutUserId(userId);
        return super.selectOne(param);
    }

    @Override
    public List<OuterEmployeeResponse> selectList(OuterEmployeeRequest outerEmployeeRequest) {
        // The mapper result must be a Page instance, or this cast throws ClassCastException.
        Page<OuterEmployee> page = (Page<OuterEmployee>) outerEmployeeMapper.selectList(outerEmployeeRequest);
        // Copies the page metadata into a new Page but ignores the "content" property, so the
        // entity list is not carried over raw; the next line fills it with converted DTOs.
        Page<OuterEmployeeResponse> result = BeanUtil.copyProperties(page, Page.class, "content");
        result.setContent(BeanUtil.copyToList(page.getContent(), OuterEmployeeResponse.class));
        // A Page is returned where a List is declared, so callers can cast back to read the paging
        // metadata.
        return result;
    }

    @Override
    public List<OuterEmployeeResponse> selectNoPageList(OuterEmployeeRequest outerEmployeeRequest) {
        // No Page cast here, so this works whether or not the mapper result is paged.
        return BeanUtil.copyToList(outerEmployeeMapper.selectList(outerEmployeeRequest), OuterEmployeeResponse.class);
    }

    @Override
    public OuterEmployeeResponse selectResponseByPrimary(Long id) {
        OuterEmployee outerEmployee = outerEmployeeMapper.selectByPrimaryKey(id);
        // No row for the id gives null, not an empty response.
        if(Objects.isNull(outerEmployee)){
            return null;
        }
        return BeanUtil.copyProperties(outerEmployee, OuterEmployeeResponse.class);
    }

    @Override
    public List<OuterEmployee> selectListByCondition(Condition condition) {
        return outerEmployeeMapper.selectByCondition(condition);
    }

    /**
     * Constructor injection; the container supplies the mapper.
     */
    public OuterEmployeeRepositoryImpl(final OuterEmployeeMapper outerEmployeeMapper) {
        this.outerEmployeeMapper = outerEmployeeMapper;
    }

}
