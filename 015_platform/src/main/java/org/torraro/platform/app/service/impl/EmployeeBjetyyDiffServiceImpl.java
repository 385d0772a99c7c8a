/*
 * Keeps a per-tenant table of employee rows fetched through OAJDBCUtils, and adds system employee
 * and unit details to paged query results. refresh takes the last batch number from CacheOperator,
 * or else the highest batch stored for the tenant. It deletes that batch, writes the fetched rows
 * under the next number, and caches that number. selectList pages rows from the repository.
 * setSysData fills a page's rows in place by joining work numbers to employees, employees to
 * assignments and assignments to units, using one query per step rather than one per row.
 */
package org.torraro.platform.app.service.impl;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.json.JSONUtil;

import io.pelnetro.core.domain.Page;
import io.pelnetro.mybatis.pagehelper.PageHelper;
import io.pelnetro.mybatis.pagehelper.domain.PageRequest;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.torraro.mybatis.domian.Condition;
import org.torraro.mybatis.util.Sqls;
import org.torraro.platform.api.controller.dto.EmployeeExtendDTO;
import org.torraro.platform.api.dto.EmployeeBjetyyDiffRequest;
import org.torraro.platform.api.dto.EmployeeBjetyyDiffResponse;
import org.torraro.platform.api.dto.EmployeeRsDiffResponse;
import org.torraro.platform.app.service.EmployeeBjetyyDiffService;
import org.torraro.platform.domain.entity.EmployeeBjetyyDiff;
import org.torraro.platform.domain.repository.EmployeeBjetyyDiffRepository;
import org.torraro.platform.domain.repository.EmployeeExtendRepository;
import org.torraro.platform.utils.CacheOperator;
import org.torraro.platform.utils.Collections3;
import org.torraro.platform.utils.OAJDBCUtils;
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
 * The class-level read-only transaction covers the query methods; refresh overrides it with a
 * writable transaction that rolls back on any Exception.
 */
@Service
@Transactional(readOnly = true)
public class EmployeeBjetyyDiffServiceImpl implements EmployeeBjetyyDiffService {
    private static final Logger LOGGER = LoggerFactory.getLogger(EmployeeBjetyyDiffService.class);
    /**
     * Chunk size handed to Collections3.splitList in refresh, so each batchInsert call gets the
     * rows of one chunk.
     */
    public final static Integer BATCHGET_COUNT = 50;

    @Autowired
    private EmployeeBjetyyDiffRepository employeeBjetyyDiffRepository;
    @Autowired
    private CacheOperator cacheOperator;

    @Autowired
    private EmployeeExtendRepository employeeExtendRepository;

    @Autowired
    private EmployeeAssignRepository employeeAssignRepository;

    @Autowired
    private UnitRepository unitRepository;
    /**
     * 根据主键查询差异信息
     * @param id
     * @return
     */
    @Override
    public EmployeeBjetyyDiffResponse selectByPrimary(Long id) {
        return employeeBjetyyDiffRepository.selectByPrimary(id);
    }
    @Override
    public Page<EmployeeBjetyyDiffResponse> selectList(PageRequest pageRequest,EmployeeBjetyyDiffRequest employeeBjetyyDiffRequest){
        // PageHelper applies the paging and sorting in pageRequest to the repository query run
        // inside the lambda.
        return PageHelper.doPageAndSort(pageRequest,()-> employeeBjetyyDiffRepository.selectList(employeeBjetyyDiffRequest));
    }

    /**
     * 人事对接差异数据同步
     * @param tenantId 租户ID
     */
    @Override
    @Async("generateBjetyyEmployeeExecutor")
    @Transactional(rollbackFor = Exception.class)
    public void refresh(Long tenantId) {
        // Used only as a prefix for log messages.
        String type = "示例客户人事对接差异表";
        LOGGER.info(Thread.currentThread().getName()+"\t线程开始");
        // 获取缓存中的批次号
        Integer batchNum = cacheOperator.getBjetyyEmployeeCacheBatchNum(tenantId);
        // 缓存为空
        if (batchNum == null) {
            // With no cached number and no stored rows, the first batch is numbered 0.
            batchNum = 0;
            // 获取最大批次号的数据
            EmployeeRsDiffResponse employeeRsDiffResponse = employeeBjetyyDiffRepository.selectMaxBatchNumData(tenantId);
            // 存在数据
            if (employeeRsDiffResponse != null) {
                // Example: if the highest stored batch is 4, its rows are deleted and the new rows
                // are written as batch 5.
                employeeBjetyyDiffRepository.deleteByBatchNum(tenantId,employeeRsDiffResponse.getBatchNum());
                batchNum = employeeRsDiffResponse.getBatchNum()+1;
            }
            LOGGER.info(type + "批次号更新!,批次号:" + batchNum);
        } else {
            // The cached number names the batch written last time: a cached 7 means batch 7 is
            // deleted and the new rows become batch 8. The delete runs in the method's
            // transaction, so a failed insert later rolls it back.
            employeeBjetyyDiffRepository.deleteByBatchNum(tenantId,batchNum);
            batchNum = batchNum + 1;
            LOGGER.info(type + "批次号更新!,批次号:" + batchNum);
        }

        // A single timestamp taken after the fetch is stamped on every row of this run.
        List<EmployeeBjetyyDiffRequest> employeeBjetyyDiffRequestList = OAJDBCUtils.listEmployeeDTO();
        Date synDate = new Date();

        List<List<EmployeeBjetyyDiffRequest>> splitList = Collections3.splitList(employeeBjetyyDiffRequestList, BATCHGET_COUNT);
        for (List<EmployeeBjetyyDiffRequest> diffList : splitList) {
            LOGGER.info(String.format(type + "数据为【%s】", JSONUtil.toJsonStr(diffList)));
            // BeanUtil copies properties with matching names into entities. The batch fields are
            // set afterwards, so they replace any copied values.
            List<EmployeeBjetyyDiff> diffs = BeanUtil.copyToList(diffList, EmployeeBjetyyDiff.class);
            for (EmployeeBjetyyDiff diff:diffs){
                diff.setBatchNum(batchNum);
                // Every inserted row gets delFlag "0" along with the tenant, batch number and sync
                // time.
                diff.setDelFlag("0");
                diff.setTenantId(tenantId);
                diff.setSynDate(synDate);
            }
            employeeBjetyyDiffRepository.batchInsert(diffs);
            LOGGER.info(String.format(type + "新增数据结束了!"));
        }
        // The number is cached only after all chunks are inserted, so a throwing insert leaves the
        // cache unchanged. With an empty source list nothing is inserted, but the old batch is
        // still deleted and the new number is cached.
        cacheOperator.putBjetyyEmployeeCacheBatchNum(tenantId, batchNum);
        LOGGER.info(Thread.currentThread().getName()+"线程结束");
    }

    /**
     * 放入系统人员信息
     * @param page
     */
    @Override
    public void setSysData(Page<EmployeeBjetyyDiffResponse> page) {
        // Rows are changed in place. An empty page returns without any query.
        List<EmployeeBjetyyDiffResponse> diffResponses = page.getContent();
        if (CollectionUtils.isEmpty(diffResponses)){
            return;
        }
        // 获取参数中的租户id
        Long tenantId = diffResponses.get(0).getTenantId();
        // 获取OA工号集合
        List<String> emplNoList = diffResponses.stream().map(EmployeeBjetyyDiffResponse::getOaEmplNo).collect(Collectors.toList());

        // 根据工号查询对应系统人员集合
        List<EmployeeExtendDTO> employeeExtendDTOList = employeeExtendRepository.listByEmployeeNums(tenantId,emplNoList);
        // 工号转换成系统人员
        Map<String, EmployeeExtendDTO> employeeNumMap = employeeExtendDTOList.stream().collect(Collectors.toMap(EmployeeExtendDTO::getEmployeeNum, v -> v, (o, n) -> o));
        // 获取系统人员ID集合
        List<Long> employeeIds = employeeExtendDTOList.stream().map(EmployeeExtendDTO::getEmployeeId).distinct().collect(Collectors.toList());

        // Starts empty so that the grouping and unit steps below still work when no employee
        // matched and the assignment query is skipped.
        List<EmployeeAssign> employeeAssigns = new ArrayList<>();
        // 如果IDs不为空，再查询分配组织
        if (CollectionUtils.isNotEmpty(employeeIds)) {
            Condition.Builder employeeAssignBuilder = Condition.builder(EmployeeAssign.class)
                    .where(Sqls.custom().andEqualTo("tenantId", tenantId)
                            .andIn("employeeId", employeeIds));
            // A null result from the repository is treated as no assignments.
            employeeAssigns = Optional.ofNullable(employeeAssignRepository.selectByCondition(employeeAssignBuilder.build())).orElse(new ArrayList<>());
        }
        // 系统人员分配组织
        Map<Long, List<EmployeeAssign>> employeeAssignMap = employeeAssigns.stream().collect(Collectors.groupingBy(EmployeeAssign::getEmployeeId));
        // Unit 组织相关
        List<Long> allEmployeeUnitIds = employeeAssigns.stream().map(EmployeeAssign::getUnitId).distinct().collect(Collectors.toList());
        Map<Long, Unit> employeeUnitMap = new HashMap<>();
        // 如果IDs不为空，再查询Units
        if (CollectionUtils.isNotEmpty(allEmployeeUnitIds)) {
            Condition.Builder unitBuilder = Condition.builder(Unit.class)
                    .where(Sqls.custom().andEqualTo("tenantId", tenantId)
                            .andIn("unitId", allEmployeeUnitIds));
            List<Unit> unitList = Optional.ofNullable(unitRepository.selectByCondition(unitBuilder.build())).orElse(new ArrayList<>());
            // For duplicate unit ids the first Unit is kept.
            employeeUnitMap = unitList.stream().collect(Collectors.toMap(Unit::getUnitId, v -> v, (o, n) -> o));
        }

        for (EmployeeBjetyyDiffResponse diffResponse : diffResponses) {
            //放入系统人员信息
            EmployeeExtendDTO sysEmployee = employeeNumMap.get(diffResponse.getOaEmplNo());
            diffResponse.setSysEmployee(sysEmployee);
            // Rows with no matching employee, or one without an id, keep a null sysEmployee and
            // get no unit fields.
            if (sysEmployee == null || sysEmployee.getEmployeeId() == null){
                continue;
            }
            // 可能存在多个分配组织的情况
            List<EmployeeAssign> employeeAssignList = Optional.ofNullable(employeeAssignMap.get(sysEmployee.getEmployeeId())).orElse(new ArrayList<>());
            // 查询每个系统人员对应的分配组织
            List<Unit> unitList = new ArrayList<>();
            // Example: assignments to units 3, 3 and 9 give ids [3, 9]. Ids missing from
            // employeeUnitMap are skipped, so if unit 9 was not found, sysUnitIds is [3] and
            // sysUnitName is unit 3's name alone.
            List<Long> employeeUnitIds = employeeAssignList.stream().map(EmployeeAssign::getUnitId).distinct().collect(Collectors.toList());
            for (Long employeeUnitId : employeeUnitIds) {
                if (employeeUnitMap.get(employeeUnitId) != null){
                    unitList.add(employeeUnitMap.get(employeeUnitId));
                }
            }
            // When no unit is found, sysUnitIds and sysUnitName keep whatever the repository
            // returned.
            if (CollectionUtils.isNotEmpty(unitList)) {
                diffResponse.setSysUnitIds(unitList.stream().map(Unit::getUnitId).collect(Collectors.toList()));
                diffResponse.setSysUnitName(unitList.stream().map(Unit::getUnitName).collect(Collectors.joining(",")));
            }
        }
    }
}
