/*
 * Manages external employee records from an outside provider and their links to platform users and
 * employees. selectList, sync and outerUnitList read the tenant's EMPLOYEE_SYNC_PROVIDER profile
 * value to choose the provider. bindUser checks, through UserFeign, that the user's employee
 * assignment agrees with the record's employee. bindEmployee checks, when a user is already bound,
 * that this user is assigned to the chosen employee. The bind and unbind methods run in their own
 * read-write transactions instead of the class's read-only default, and sync checks the provider
 * before starting the work on a background thread.
 */
package org.torraro.platform.app.service.impl;

import cn.hutool.core.collection.CollUtil;

import com.fasterxml.jackson.core.type.TypeReference;

import io.pelnetro.core.domain.Page;
import io.pelnetro.mybatis.pagehelper.PageHelper;
import io.pelnetro.mybatis.pagehelper.domain.PageRequest;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;

import org.torraro.boot.iam.domain.entity.User;
import org.torraro.boot.platform.profile.ProfileClient;
import org.torraro.core.util.AssertUtils;
import org.torraro.core.util.ResponseUtils;
import org.torraro.platform.api.dto.OuterEmployeeBindEmployeeRequest;
import org.torraro.platform.api.dto.OuterEmployeeBindUserRequest;
import org.torraro.platform.api.dto.OuterEmployeeRequest;
import org.torraro.platform.api.dto.OuterEmployeeResponse;
import org.torraro.platform.api.dto.OuterUnitRequest;
import org.torraro.platform.api.dto.OuterUnitResponse;
import org.torraro.platform.api.dto.UserEmployeeAssignDTO;
import org.torraro.platform.app.service.OuterEmployeeService;
import org.torraro.platform.app.service.UserService;
import org.torraro.platform.app.service.datasync.PersonnelDockingService;
import org.torraro.platform.domain.entity.OuterEmployee;
import org.torraro.platform.domain.repository.OuterEmployeeRepository;
import org.torraro.platform.domain.repository.OuterUnitRepository;
import org.torraro.platform.infra.feign.UserFeign;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 外部人员信息仓库 应用服务默认实现
 *
 */
@Service
@Transactional(
        readOnly = true
)
public class OuterEmployeeServiceImpl implements OuterEmployeeService {

    private static final Logger LOGGER = LoggerFactory.getLogger(OuterEmployeeServiceImpl.class);

    private final OuterEmployeeRepository outerEmployeeRepository;
    private final UserService userService;
    private final PersonnelDockingService personnelDockingService;
    private final OuterUnitRepository outerUnitRepository;
    /**
     * Supplies the per-tenant EMPLOYEE_SYNC_PROVIDER value used by selectList, sync and
     * outerUnitList.
     */
    private final ProfileClient profileClient;
    /**
     * Remote user service that getUserEmployeeAssign calls to read user-to-employee assignments.
     */
    private final UserFeign userFeign;

    @Override
    public Page<OuterEmployeeResponse> selectList(PageRequest pageRequest, OuterEmployeeRequest outerEmployeeRequest) {
        // The provider is looked up before paging starts and written into the request, so the
        // repository query can use it.
        final String provider = profileClient.getProfileValueByOptions(outerEmployeeRequest.getTenantId(), null, null, "EMPLOYEE_SYNC_PROVIDER");
        outerEmployeeRequest.setProvider(provider);
        return PageHelper.doPageAndSort(pageRequest, () -> {
            return outerEmployeeRepository.selectList(outerEmployeeRequest);
        });
    }

    @Override
    public OuterEmployeeResponse selectDetail(Long id) {
        OuterEmployeeRequest outerEmployeeRequest = new OuterEmployeeRequest();
        outerEmployeeRequest.setId(id);
        // Reuses the list query with only the id set. No rows gives null, and with several rows
        // only the first is returned.
        List<OuterEmployeeResponse> outerEmployeeResponses = outerEmployeeRepository.selectNoPageList(outerEmployeeRequest);
        if (CollUtil.isEmpty(outerEmployeeResponses)) {
            return null;
        }
        return outerEmployeeResponses.get(0);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void bindUser(OuterEmployeeBindUserRequest outerEmployeeBindUserRequest) {
        // 校验参数
        AssertUtils.notNull(outerEmployeeBindUserRequest.getUserId(), "请选择要绑定的用户！");

        // The record must exist and must carry BindFlag.NO before a user can be bound to it.
        OuterEmployee outerEmployee = outerEmployeeRepository.selectByPrimaryKey(outerEmployeeBindUserRequest.getId());
        AssertUtils.notNull(outerEmployee, "找不到外部人员信息！");
        // 校验: 人员信息已绑定则不能再绑定
        AssertUtils.isTrue(Objects.equals(outerEmployee.getBindFlag(), OuterEmployee.BindFlag.NO), "该人员已绑定账号，请先解除绑定后再操作！");

        User user = userService.selectUserDetail(outerEmployeeBindUserRequest.getTenantId(), outerEmployeeBindUserRequest.getUserId());
        AssertUtils.notNull(user, "找不到用户信息!");
        // 校验userId与employeeId关联
        Long employeeId = null;
        // Asks for the user's assignments only; the employee id is left null.
        List<UserEmployeeAssignDTO> userEmployeeAssign = getUserEmployeeAssign(outerEmployeeBindUserRequest.getTenantId(), null, user.getId());
        if (CollUtil.isNotEmpty(userEmployeeAssign)) {
            // 关联的员工与分配的员工要一致
            AssertUtils.isTrue(Objects.isNull(outerEmployee.getEmployeeId()) || Objects.equals(userEmployeeAssign.get(0).getEmployeeId(), outerEmployee.getEmployeeId()),
                    "请先在子账户模块关联此员工！");
            // Only the first assignment is used. For example, a record with no employee and a user
            // assigned to employee 7 ends up with employeeId 7, while a record already holding
            // employee 5 and that same user is rejected above.
            employeeId = userEmployeeAssign.get(0).getEmployeeId();
        } else {
            // A user with no employee assignment can bind only to a record with no employee, and
            // employeeId stays null.
            AssertUtils.isNull(outerEmployee.getEmployeeId(), "请先在子账户模块关联已绑定的员工！");
        }
        outerEmployee.setUserId(outerEmployeeBindUserRequest.getUserId());
        outerEmployee.setEmployeeId(employeeId);
        outerEmployee.setBindFlag(OuterEmployee.BindFlag.YES);
        outerEmployeeRepository.updateByPrimaryKey(outerEmployee);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void unBindUser(Long id) {
        OuterEmployee outerEmployee = outerEmployeeRepository.selectByPrimaryKey(id);
        AssertUtils.notNull(outerEmployee, "找不到外部人员信息！");
        // 校验：人员信息未绑定时，无需解绑
        AssertUtils.isTrue(Objects.equals(outerEmployee.getBindFlag(), OuterEmployee.BindFlag.YES), "该人员未绑定账号，无需解绑！");
        // Only the user link and the flag are reset; the record's employee id is kept.
        outerEmployee.setUserId(null);
        outerEmployee.setBindFlag(OuterEmployee.BindFlag.NO);
        outerEmployeeRepository.updateByPrimaryKey(outerEmployee);
    }

    @Override
    public void sync(Long tenantId) {
        final String provider = profileClient.getProfileValueByOptions(tenantId, null, null, "EMPLOYEE_SYNC_PROVIDER");
        // 校验数据提供者是否可用
        personnelDockingService.checkAvailable(tenantId, provider);
        // 异步
        CompletableFuture.runAsync(() -> personnelDockingService.syncDaemon(tenantId, provider));

    }

    @Override
    public List<OuterUnitResponse> outerUnitList(Long tenantId) {
        // The unit list is filtered by both tenant and the tenant's current provider.
        final String provider = profileClient.getProfileValueByOptions(tenantId, null, null, "EMPLOYEE_SYNC_PROVIDER");
        OuterUnitRequest outerUnitRequest = new OuterUnitRequest();
        outerUnitRequest.setProvider(provider);
        outerUnitRequest.setTenantId(tenantId);
        return outerUnitRepository.selectNoPageList(outerUnitRequest);
    }

    @Transactional
    @Override
    public void bindEmployee(OuterEmployeeBindEmployeeRequest outerEmployeeBindEmployeeRequest) {
        OuterEmployee outerEmployee = outerEmployeeRepository.selectByPrimaryKey(outerEmployeeBindEmployeeRequest.getId());
        // Validation runs before any change, and validateBindEmployee also handles a record that
        // was not found.
        validateBindEmployee(outerEmployee, outerEmployeeBindEmployeeRequest.getEmployeeId());

        outerEmployee.setEmployeeId(outerEmployeeBindEmployeeRequest.getEmployeeId());
        // Only the employee id is changed here; the user binding and BindFlag are left as they
        // were.
        outerEmployeeRepository.updateByPrimaryKeySelective(outerEmployee);

    }

    /**
     * Requires an employee id and an existing record that has no employee yet. If a user is bound,
     * that user must also be assigned to the employee.
     */
    private void validateBindEmployee(OuterEmployee outerEmployee, Long employeeId) {
        // 校验参数
        AssertUtils.notNull(employeeId, "请选择要绑定的员工！");
        AssertUtils.notNull(outerEmployee, "找不到外部人员信息！");
        // 校验: 人员信息已绑定则不能再绑定
        AssertUtils.isNull(outerEmployee.getEmployeeId(), "该人员已绑定员工，请先解除绑定后再操作！");
        // 用户不为空时，校验userId与employeeId关联
        if (Objects.isNull(outerEmployee.getUserId())) {
            // With no bound user there is no assignment to compare against, so any employee may be
            // bound.
            return;
        }

        // Fetches every assignment of the employee, then requires one of them to belong to the
        // record's user. For example, employee 7 assigned to users 3 and 4 passes for user 4 and
        // fails for user 9.
        List<UserEmployeeAssignDTO> userEmployeeAssign = getUserEmployeeAssign(outerEmployee.getTenantId(), employeeId, null);
        AssertUtils.notEmpty(userEmployeeAssign, "请先在子账户模块关联此员工!");
        long count = userEmployeeAssign.stream().filter(u -> Objects.equals(u.getUserId(), outerEmployee.getUserId())).count();
        AssertUtils.isTrue(count > 0, "请先在子账户模块关联此员工！");
    }

    @Transactional
    @Override
    public void unBindEmployee(Long id) {
        OuterEmployee outerEmployee = outerEmployeeRepository.selectByPrimaryKey(id);
        AssertUtils.notNull(outerEmployee, "找不到外部人员信息！");
        // 校验：人员信息未绑定时，无需解绑
        AssertUtils.notNull(outerEmployee.getEmployeeId(), "该人员未绑定员工，无需解绑！");
        // Only the employee link is cleared; the user id and BindFlag stay as they are.
        outerEmployee.setEmployeeId(null);
        outerEmployeeRepository.updateByPrimaryKey(outerEmployee);
    }

    /**
     * Sends the tenant as organization id, with the given employee id or user id (callers pass
     * null for the other). ResponseUtils converts the response body into a list of assignments.
     */
    private List<UserEmployeeAssignDTO> getUserEmployeeAssign(Long tenantId, Long employeeId, Long userId) {
        UserEmployeeAssignDTO userEmployeeAssignDTO = new UserEmployeeAssignDTO();
        userEmployeeAssignDTO.setOrganizationId(tenantId);
        userEmployeeAssignDTO.setEmployeeId(employeeId);
        userEmployeeAssignDTO.setUserId(userId);
        ResponseEntity<String> responseEntity = userFeign.listUserEmployeeAssign(tenantId, userEmployeeAssignDTO);
        return ResponseUtils.getResponse(responseEntity, new TypeReference<List<UserEmployeeAssignDTO>>() {
        });
    }

    public OuterEmployeeServiceImpl(final OuterEmployeeRepository outerEmployeeRepository, final UserService userService, final PersonnelDockingService personnelDockingService, final OuterUnitRepository outerUnitRepository, final ProfileClient profileClient, final UserFeign userFeign) {
        this.outerEmployeeRepository = outerEmployeeRepository;
        this.userService = userService;
        this.personnelDockingService = personnelDockingService;
        this.outerUnitRepository = outerUnitRepository;
        this.profileClient = profileClient;
        this.userFeign = userFeign;
    }
}
