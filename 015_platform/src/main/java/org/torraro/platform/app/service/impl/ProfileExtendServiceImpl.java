/*
 * Hands the tenant, user id, profile name, description and page request straight to
 * ProfileExtendRepository and returns its page of profile values unchanged. Unlike the listing
 * methods in the other services, paging is not wrapped with PageHelper here; the repository
 * receives the page request itself.
 */
package org.torraro.platform.app.service.impl;

import io.pelnetro.core.domain.Page;
import io.pelnetro.mybatis.pagehelper.domain.PageRequest;

import org.torraro.platform.app.service.ProfileExtendService;
import org.torraro.platform.domain.entity.ProfileValue;
import org.torraro.platform.domain.repository.ProfileExtendRepository;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 配置值扩展查询应用服务实现
 *
 */
@Service
public class ProfileExtendServiceImpl implements ProfileExtendService {

    @Autowired
    private ProfileExtendRepository profileExtendRepository;

    @Override
    public Page<ProfileValue> selectProfileValue(Long tenantId, String userId, String profileName, String description, PageRequest pageRequest) {
        return profileExtendRepository.selectProfileValue(tenantId, userId, profileName, description, pageRequest);
    }
}
