/*
 * Repository for EmployeeUser rows. Generic behaviour comes from BaseRepositoryImpl, and the one
 * extra query is handed to EmployeeUserMapper.
 */
package org.torraro.plugin.platform.hr.infra.repository.impl;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.torraro.plugin.platform.hr.api.dto.EmployeeUserDTO;
import org.torraro.plugin.platform.hr.infra.mapper.EmployeeUserMapper;
import org.springframework.stereotype.Component;
import org.torraro.mybatis.base.impl.BaseRepositoryImpl;
import org.torraro.plugin.platform.hr.domain.entity.EmployeeUser;
import org.torraro.plugin.platform.hr.domain.repository.EmployeeUserRepository;

/**
 * 员工用户关联资源库实现
 */
@Component
public class EmployeeUserRepositoryImpl extends BaseRepositoryImpl<EmployeeUser> implements EmployeeUserRepository {

    @Autowired
    private EmployeeUserMapper employeeUserMapper;

    /**
     * Passes the user, tenant and enabled-flag filters to the mapper unchanged and returns its
     * EmployeeUserDTO list as is, so any handling of null filters happens in the mapper.
     */
    @Override
    public List<EmployeeUserDTO> listEmployeeUser(Long userId, Long tenantId, Integer enabledFlag) {
        return employeeUserMapper.listEmployeeUser(userId, tenantId, enabledFlag);
    }
}
