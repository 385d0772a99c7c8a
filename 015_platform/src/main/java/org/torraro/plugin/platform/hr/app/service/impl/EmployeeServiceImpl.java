/*
 * Serves employee reads and employee creation on top of three repositories. Reads go through
 * listEmployeeByIds, which selects a tenant's employees, loads all their assignments in one more
 * query and attaches them in memory; queryEmployee reuses it for a single ID. insertEmployeeDetail
 * writes the employee first and then one assignment row per requested unit, all in one
 * transaction, and returns the generated ID on the same DTO the caller passed in.
 */
package org.torraro.plugin.platform.hr.app.service.impl;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.torraro.mybatis.domian.Condition;
import org.torraro.mybatis.util.Sqls;
import org.torraro.plugin.platform.hr.api.dto.EmployeeAssignDTO;
import org.torraro.plugin.platform.hr.api.dto.EmployeeDTO;
import org.torraro.plugin.platform.hr.api.dto.UnitAssignDTO;
import org.torraro.plugin.platform.hr.app.service.EmployeeService;
import org.torraro.plugin.platform.hr.domain.entity.Employee;
import org.torraro.plugin.platform.hr.domain.entity.EmployeeAssign;
import org.torraro.plugin.platform.hr.domain.entity.Unit;
import org.torraro.plugin.platform.hr.domain.repository.EmployeeAssignRepository;
import org.torraro.plugin.platform.hr.domain.repository.EmployeeRepository;
import org.torraro.plugin.platform.hr.domain.repository.UnitRepository;

/**
 * 员工应用服务实现
 */
@Service
public class EmployeeServiceImpl implements EmployeeService {

    @Autowired
    private EmployeeRepository employeeRepository;
    @Autowired
    private EmployeeAssignRepository employeeAssignRepository;
    @Autowired
    private UnitRepository unitRepository;

    @Override
    public Employee queryEmployee(Long tenantId, Long employeeId, Integer enabledFlag) {
        // Wraps the ID in a one-element list so that a single lookup gets the same filters and
        // assignment loading as the batch path; when nothing matches it returns null instead of
        // throwing.
        List<Employee> employees = listEmployeeByIds(tenantId, Collections.singletonList(employeeId), enabledFlag);
        return employees.isEmpty() ? null : employees.get(0);
    }

    @Override
    public List<Employee> listEmployeeByIds(Long tenantId, List<Long> employeeIds, Integer enabledFlag) {
        // A null or empty ID list returns an immutable empty list straight away, so no query with
        // an empty IN list is ever built.
        if (CollectionUtils.isEmpty(employeeIds)) {
            return Collections.emptyList();
        }
        List<Employee> employees = employeeRepository.selectByCondition(Condition.builder(Employee.class)
                .where(Sqls.custom().andEqualTo("tenantId", tenantId).andIn("employeeId", employeeIds)
                        .andEqualTo("enabledFlag", enabledFlag, true))
                .build());
        if (!employees.isEmpty()) {
            // Only IDs that were actually found are sent, so this set can be smaller than
            // employeeIds; groupingBy keeps the repository's row order within each employee, e.g.
            // rows [E1 main, E2, E1 second] give E1 the list [main, second].
            Map<Long, List<EmployeeAssignDTO>> assigns = employeeAssignRepository.listRecentEmployeeAssign(
                    employees.stream().map(Employee::getEmployeeId).collect(Collectors.toList()))
                    .stream().collect(Collectors.groupingBy(EmployeeAssignDTO::getEmployeeId));
            // An employee without assignments gets an immutable empty list rather than null, so
            // callers can iterate over it directly but cannot add to it.
            employees.forEach(employee -> employee.setEmployeeAssignList(assigns.getOrDefault(employee.getEmployeeId(), Collections.emptyList())));
        }
        return employees;
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public EmployeeDTO insertEmployeeDetail(Long tenantId, EmployeeDTO employeeDTO) {
        Employee employee = new Employee();
        employee.setTenantId(tenantId);
        employee.setEmployeeNum(employeeDTO.getEmployeeCode());
        employee.setName(employeeDTO.getName());
        employee.setMobile(employeeDTO.getMobile());
        employee.setEmail(employeeDTO.getEmail());
        employee.setStatus(employeeDTO.getStatus());
        // A non-numeric flag makes Integer.valueOf throw NumberFormatException before anything is
        // written.
        employee.setEnabledFlag(employeeDTO.getEnabledFlag() == null ? null : Integer.valueOf(employeeDTO.getEnabledFlag()));
        // The assignment loop and the returned DTO both read employeeId back from this entity, so
        // they depend on insertSelective filling in the generated key.
        employeeRepository.insertSelective(employee);
        if (employeeDTO.getList() != null) {
            for (UnitAssignDTO unitAssign : employeeDTO.getList()) {
                // Runs one primary-key lookup per assignment, so N assignments cost N extra
                // selects.
                Unit unit = unitRepository.selectByPrimaryKey(unitAssign.getUnitId());
                EmployeeAssign assign = new EmployeeAssign();
                assign.setTenantId(tenantId);
                assign.setEmployeeId(employee.getEmployeeId());
                assign.setUnitId(unitAssign.getUnitId());
                // An unknown unitId does not stop the insert; the assignment is written with
                // unitCompanyId left null.
                assign.setUnitCompanyId(unit == null ? null : unit.getUnitCompanyId());
                assign.setPositionId(unitAssign.getPositionId());
                // Copied exactly as given, so whether one or several assignments are primary is up
                // to the caller.
                assign.setPrimaryPositionFlag(unitAssign.getPrimaryPositionFlag());
                employeeAssignRepository.insertSelective(assign);
            }
        }
        // The caller's own DTO is changed and returned, so the instance the caller holds also
        // carries the new ID.
        employeeDTO.setEmployeeId(employee.getEmployeeId());
        return employeeDTO;
    }
}
