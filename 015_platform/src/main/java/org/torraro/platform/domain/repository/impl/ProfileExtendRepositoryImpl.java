/*
 * Runs a paged, sorted query of profile values filtered by tenant, user, profile name and
 * description. It delegates the query to the injected mapper and the paging to PageHelper.
 */
package org.torraro.platform.domain.repository.impl;

import io.pelnetro.core.domain.Page;
import io.pelnetro.mybatis.pagehelper.PageHelper;
import io.pelnetro.mybatis.pagehelper.domain.PageRequest;

import javax.annotation.Resource;

import org.torraro.mybatis.base.impl.BaseRepositoryImpl;
import org.torraro.platform.domain.entity.ProfileExtend;
import org.torraro.platform.domain.entity.ProfileValue;
import org.torraro.platform.domain.repository.ProfileExtendRepository;
import org.torraro.platform.infra.mapper.ProfileExtendMapper;
import org.springframework.stereotype.Component;

/**
 * 用于 ProfileLevel Detail等的复杂查询操作。
 */
@Component
public class ProfileExtendRepositoryImpl extends BaseRepositoryImpl<ProfileExtend> implements ProfileExtendRepository {

    @Resource
    private ProfileExtendMapper profileExtendMapper;

    @Override
    public Page<ProfileValue> selectProfileValue(Long tenantId, String userId, String profileName, String description, PageRequest pageRequest) {
        // The lambda runs inside doPageAndSort, so the pageRequest's page and sort apply to the
        // query. The mapper takes userId before tenantId, unlike this method's parameter order.
        return PageHelper.doPageAndSort(pageRequest,
                () -> profileExtendMapper.selectProfileValue(userId, tenantId, profileName, description));
    }
}
