/*
 * Serves employee data-difference records: lookup by key and paged listing go straight to the
 * repository, setSysUnitName fills a page with the system units each employee is assigned to, and
 * refresh hands a tenant to the employee sync service. setSysUnitName works on a page that
 * selectList has already returned. It takes the tenant from the current user and runs two batch
 * queries, assignments and then units, instead of one query per row. The class default transaction
 * is read-only; refresh overrides it with a read-write transaction that rolls back on any
 * exception.
 */
package org.torraro.platform.app.service.impl;

import io.pelnetro.core.domain.Page;
import io.pelnetro.core.oauth.DetailsHelper;
import io.pelnetro.mybatis.pagehelper.PageHelper;
import io.pelnetro.mybatis.pagehelper.domain.PageRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.torraro.mybatis.domian.Condition;
import org.torraro.mybatis.util.Sqls;
import org.torraro.platform.api.dto.EmployeeRsDiffRequest;
import org.torraro.platform.api.dto.EmployeeRsDiffResponse;
import org.torraro.platform.app.service.EmployeeRsDiffService;
import org.torraro.platform.app.service.EmployeeSyncService;
import org.torraro.platform.domain.repository.EmployeeRsDiffRepository;
import org.torraro.plugin.platform.hr.domain.entity.EmployeeAssign;
import org.torraro.plugin.platform.hr.domain.entity.Unit;
import org.torraro.plugin.platform.hr.domain.repository.EmployeeAssignRepository;
import org.torraro.plugin.platform.hr.domain.repository.UnitRepository;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 人员数据差异应用服务默认实现
 *
 */
@Service
@Transactional(
        readOnly = true
)
public class EmployeeRsDiffServiceImpl implements EmployeeRsDiffService {
    /**
     * Only refresh uses this logger, to mark when a sync run starts and ends on its executor
     * thread.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(EmployeeRsDiffService.class);
    @Autowired
    private EmployeeRsDiffRepository employeeRsDiffRepository;
    @Autowired
    private EmployeeAssignRepository employeeAssignRepository;
    @Autowired
    private UnitRepository unitRepository;
    /**
     * Does the actual synchronisation; refresh only schedules it on another thread.
     */
    @Autowired
    private EmployeeSyncService employeeSyncService;

    /**
     * Passes the id to the repository as is; no tenant filter is added here.
     */
    @Override
    public EmployeeRsDiffResponse selectByPrimary(Long id) {
        return this.employeeRsDiffRepository.selectByPrimary(id);
    }

    @Override
    public Page<EmployeeRsDiffResponse> selectList(PageRequest pageRequest, EmployeeRsDiffRequest employeeRsDiffRequest) {
        // The repository query runs inside the callback so that the paging and sorting from
        // pageRequest wrap it.
        return PageHelper.doPageAndSort(pageRequest, () -> {
            return this.employeeRsDiffRepository.selectList(employeeRsDiffRequest);
        });
    }

    /**
     * 为分页数据设置系统单位id及单位名称
     *
     * @param page 数据
     */
    @Override
    public void setSysUnitName(Page<EmployeeRsDiffResponse> page) {
        // 获取 page 的数据
        List<EmployeeRsDiffResponse> content = page.getContent();
        // 如果 content 为空，返回
        if (CollectionUtils.isEmpty(content)) {
            // Null or empty content has nothing to enrich, and stopping here also avoids
            // assignment and unit queries with an empty IN list.
            return;
        }
        // 获取租户id
        Long tenantId = DetailsHelper.getUserDetails().getTenantId();
        // 收集 content 的人员id，去重，放入list中
        List<Long> employeeIds = content.stream()
                .map(EmployeeRsDiffResponse::getEmployeeId)
                .distinct()
                .collect(Collectors.toList());
        // 创建 EmployeeAssign 的 Condition.Builder
        Condition.Builder employeeAssignBuilder = Condition
                .builder(EmployeeAssign.class)
                // 查询条件：tenantId、employeeId
                .where(Sqls.custom().andEqualTo("tenantId", tenantId)
                        .andIn("employeeId", employeeIds));
        // 查询 EmployeeAssign 并放入 list
        List<EmployeeAssign> employeeAssigns = Optional.ofNullable(
                employeeAssignRepository.selectByCondition(employeeAssignBuilder.build())
        ).orElse(new ArrayList<>());
        // 将 EmployeeAssign 按照人员id进行分组，并转成 map，key是员工id，value是 EmployeeAssign的list
        Map<Long, List<EmployeeAssign>> employeeAssignMap = employeeAssigns.stream()
                .collect(Collectors.groupingBy(EmployeeAssign::getEmployeeId));
        // 收集 EmployeeAssign 中的 单位 id，去重
        List<Long> allEmployeeUnitIds = employeeAssigns.stream()
                .map(EmployeeAssign::getUnitId)
                .distinct()
                .collect(Collectors.toList());
        // 创建 Map(Long，Unit)
        Map<Long, Unit> employeeUnitMap = new HashMap<>();
        // 如果 allEmployeeUnitIds 不为空
        if (CollectionUtils.isNotEmpty(allEmployeeUnitIds)) {
            // 构建 Condition.Builder
            Condition.Builder unitBuilder = Condition
                    .builder(Unit.class)
                    // 查询类Unit，查询条件：tenantId、unitId
                    .where(Sqls.custom().andEqualTo("tenantId", tenantId)
                            .andIn("unitId", allEmployeeUnitIds));
            // 查询出相应的 单位 list
            List<Unit> unitList = Optional.ofNullable(
                    unitRepository.selectByCondition(unitBuilder.build())
            ).orElse(new ArrayList<>());
            // 将单位 list 转成 map，key是单位的id
            employeeUnitMap = unitList.stream()
                    .collect(Collectors.toMap(Unit::getUnitId, v -> v, (o, n) -> o));
        }
        // 遍历 page 的数据
        for (EmployeeRsDiffResponse employeeRsDiffResponse : content) {
            // 员工id不为空时处理
            if(employeeRsDiffResponse.getEmployeeId() != null){
                // 获取员工的 EmployeeAssign list
                List<EmployeeAssign> employeeAssignList = Optional
                        .ofNullable(employeeAssignMap.get(employeeRsDiffResponse.getEmployeeId()))
                        .orElse(new ArrayList<>());
                // 创建 单位 list
                List<Unit> unitList = new ArrayList<>();
                // 获取 分配表 中员工的单位id，去重
                List<Long> employeeUnitIds = employeeAssignList.stream()
                        .map(EmployeeAssign::getUnitId)
                        .distinct()
                        .collect(Collectors.toList());
                // 遍历单位id
                for (Long employeeUnitId : employeeUnitIds) {
                    // 获取单位
                    if (employeeUnitMap.get(employeeUnitId) != null) {
                        // Unit ids missing from employeeUnitMap, because no unit matched that id
                        // for this tenant, are skipped. An employee whose units are all missing
                        // leaves the response fields untouched.
                        unitList.add(employeeUnitMap.get(employeeUnitId));
                    }
                }
                // 如果 unitList 不为空，给EmployeeRsDiffResponse 赋值 sysUnitIds 和 sysUnitName
                if (CollectionUtils.isNotEmpty(unitList)) {
                    // Ids and names come from the same unitList in the same order, so the n-th id
                    // matches the n-th name. For example, units 10 "Sales" and 20 "HR" give
                    // sysUnitIds [10, 20] and sysUnitName "Sales,HR".
                    employeeRsDiffResponse.setSysUnitIds(unitList.stream().map(Unit::getUnitId).collect(Collectors.toList()));
                    // If two units share a unit id, employeeUnitMap keeps the first one loaded, so
                    // each id here maps to a single name.
                    employeeRsDiffResponse.setSysUnitName(unitList.stream()
                            .map(Unit::getUnitName)
                            .collect(Collectors.joining(",")));
                }
            }
        }
    }

    /**
     * 异步刷新，同步最新人员数据
     *
     * @param tenantId 租户id
     */
    @Override
    @Async("generateRsEmployeeExecutor")
    @Transactional(rollbackFor = Exception.class)
    public void refresh(Long tenantId) {
        // The thread name lets the start and end lines of one run be matched. Because the method
        // runs on the generateRsEmployeeExecutor pool, the caller returns before the sync
        // finishes.
        LOGGER.info(Thread.currentThread().getName() + "	线程开始");
        // An exception from the sync rolls back this transaction. Since the method is void and
        // asynchronous, that exception does not reach the caller.
        employeeSyncService.syncEmployee(tenantId);
        LOGGER.info(Thread.currentThread().getName() + "线程结束");
    }

}
