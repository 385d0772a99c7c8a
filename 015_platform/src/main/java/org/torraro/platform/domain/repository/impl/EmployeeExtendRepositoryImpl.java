/*
 * Lists employees with their units through EmployeeExtendMapper and builds a tree that mixes HR
 * units with their employees. Filtered listings send their arguments to the mapper and pass the
 * rows through unitGroupList, which keeps one row per employee and unit pair. The tree builder
 * calls the unfiltered listing once per unit and hangs employee nodes under unit nodes. Simple
 * lookups fill a probe EmployeeExtendDTO with the tenant and one filter and run the mapper's
 * selectList.
 */
package org.torraro.platform.domain.repository.impl;

import com.google.common.collect.Lists;

import io.pelnetro.core.domain.Page;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.ibatis.annotations.Param;
import org.torraro.mybatis.helper.DataSecurityHelper;
import org.torraro.platform.api.controller.dto.EmployeeExtendDTO;
import org.torraro.platform.domain.entity.EmployeeExtend;
import org.torraro.platform.domain.entity.HrUnit;
import org.torraro.platform.domain.repository.EmployeeExtendRepository;
import org.torraro.platform.infra.custom.Constants;
import org.torraro.platform.infra.mapper.EmployeeExtendMapper;
import org.torraro.platform.utils.HpfmHrUnitUtils;
import org.springframework.stereotype.Component;

@Component
public class EmployeeExtendRepositoryImpl implements EmployeeExtendRepository {
    @Resource
    private EmployeeExtendMapper employeeExtendMapper;

    @Override
    public Page<EmployeeExtendDTO> listEmployeeByUnitAndKeyword(Long organizationId, String realName, Long unitId, Long enabledFlag,
                                                                String employeeType, String assetManageFlag, String entrustFlag,
                                                                String entrustedFlag, List<Long> idList, List<Long> unitIdList,
                                                                String unitName, Boolean assetFlag, List<String> jobGrades, List<String> duties) {
        // The mapper's List is cast through a raw List to Page, so at runtime it must already be a
        // Page or a ClassCastException follows. The last two nulls leave queryParam and statusList
        // unfiltered. Only the content is replaced afterwards, so the page keeps its counts while
        // its content may hold fewer rows than the page size.
        Page<EmployeeExtendDTO> page = (Page)(List)
                employeeExtendMapper.listEmployeeByUnitAndKeyword(organizationId,
                        realName, unitId, enabledFlag, employeeType, assetManageFlag,
                        entrustFlag, entrustedFlag, idList, unitIdList, unitName, assetFlag, jobGrades, duties,null,null);
        page.setContent(unitGroupList(page.getContent(), unitIdList));
        return page;
    }

    @Override
    public Page<EmployeeExtendDTO> listEmployeeByUnitAndKeywordAll(Long organizationId, String realName, Long unitId,
                                                                   Long enabledFlag, String employeeType, String assetManageFlag,
                                                                   String entrustFlag, String entrustedFlag, List<Long> idList,
                                                                   List<Long> unitIdList, String unitName, Boolean assetFlag) {
        // Same cast and regrouping as above, using the mapper's other statement, which has no job
        // grade, duty, free-text or status filters.
        Page<EmployeeExtendDTO> page = (Page)(List)
                employeeExtendMapper.listEmployeeByUnitAndKeywordAll(organizationId,
                        realName, unitId, enabledFlag, employeeType, assetManageFlag,
                        entrustFlag, entrustedFlag, idList, unitIdList, unitName, assetFlag);
        page.setContent(unitGroupList(page.getContent(), unitIdList));
        return page;
    }

    @Override
    public List<EmployeeExtendDTO> listEmployeeByUnitAndKeywordNoPage(Long organizationId, String realName, Long unitId, Long enabledFlag, String employeeType, String assetManageFlag, String entrustFlag, String entrustedFlag, List<Long> idList, List<Long> unitIdList, String unitName, Boolean onlyQueryNameOrNum, List<String> jobGrades, List<String> duties,String queryParam,List<String> statusList) {
        // Here the twelfth slot, which the paged method fills with assetFlag, receives
        // onlyQueryNameOrNum. queryParam and statusList are passed through.
        List<EmployeeExtendDTO> list = employeeExtendMapper.listEmployeeByUnitAndKeyword(organizationId,
                                realName, unitId, enabledFlag, employeeType, assetManageFlag,
                                entrustFlag, entrustedFlag, idList, unitIdList, unitName, onlyQueryNameOrNum, jobGrades, duties,queryParam,statusList);
        return unitGroupList(list, unitIdList);
    }

    @Override
    public List<EmployeeExtendDTO> listEmployeeByUnitAndKeywordAllNoPage(Long organizationId, String realName, Long unitId, Long enabledFlag, String employeeType, String assetManageFlag, String entrustFlag, String entrustedFlag, List<Long> idList, List<Long> unitIdList, Boolean onlyQueryNameOrNum) {
        // The unitName slot is fixed to null, so this listing never filters by unit name.
        List<EmployeeExtendDTO> list = employeeExtendMapper.listEmployeeByUnitAndKeywordAll(organizationId,realName, unitId, enabledFlag,
                    employeeType, assetManageFlag, entrustFlag, entrustedFlag, idList, unitIdList, null, onlyQueryNameOrNum);
        return unitGroupList(list, unitIdList);
    }

    /**
     * Groups rows by the key employeeId + "-" + unitId in a LinkedHashMap, which keeps first-seen
     * order, and keeps the first row of each group. For example, rows (E1,U1,a), (E1,U1,b),
     * (E1,U2,c) give keys "1-1" and "1-2" and the result [a, c]. A null id becomes "null" in the
     * key, so such rows collapse together. Null or empty input gives a new empty list, never null.
     */
    private List<EmployeeExtendDTO> unitGroupList(List<EmployeeExtendDTO> list, List<Long> unitIdList){
        List<EmployeeExtendDTO> result = Lists.newArrayList();
        if(CollectionUtils.isNotEmpty(list)){
            LinkedHashMap<String, List<EmployeeExtendDTO>> hashMap = list.stream().collect(Collectors.groupingBy(e ->
                    e.getEmployeeId() + "-" + e.getUnitId(), LinkedHashMap::new, Collectors.toList()));
            if(MapUtils.isNotEmpty(hashMap)){
                for(String key : hashMap.keySet()){
                    if(CollectionUtils.isNotEmpty(hashMap.get(key))){
                        result.add(hashMap.get(key).get(0));
                    }
                }
            }
            // A second pass by EmployeeExtendDTO.equals runs only when unitIdList was given. It
            // keeps the first occurrence of each row and the existing order.
            if(CollectionUtils.isNotEmpty(unitIdList) && CollectionUtils.isNotEmpty(result)){
                result = result.stream().distinct().collect(Collectors.toList());
            }
        }
        return result;
    }

    @Override
    public List<EmployeeExtendDTO> listEmployeeByIds(@Param("tenantId") Long tenantId, @Param("employeeIds") List<Long> employeeIds) {
        return employeeExtendMapper.listEmployeeByIds(tenantId,employeeIds);
    }

    @Override
    public List<EmployeeExtendDTO> listEmployeeByIdsForExport(@Param("tenantId") Long tenantId, @Param("employeeIds") List<Long> employeeIds, @Param("employeeName") String employeeName) {
        return employeeExtendMapper.listEmployeeByIdsForExport(tenantId,employeeIds,employeeName);
    }

    @Override
    public List<EmployeeExtend> listEmployeeExtendByIds(Long tenantId, List<Long> employeeIds) {
        return employeeExtendMapper.listEmployeeExtendByIds(tenantId,employeeIds);
    }

    @Override
    public EmployeeExtendDTO findEmployeeByMobile(@Param("mobile") String mobile) {
        // When several employees share the mobile number, the first row the mapper returns is
        // used. When none match, null is returned.
        List<EmployeeExtendDTO> employeeByMobileList = employeeExtendMapper.findEmployeeByMobile(mobile);
        if (CollectionUtils.isNotEmpty(employeeByMobileList)) {
            return employeeByMobileList.get(0);
        }
        return null;
    }

    @Override
    public List<EmployeeExtendDTO> listAllEnableEmployee(Long tenantId, Integer enabledFlag) {
        // Only the tenant and enabled flag are set on the probe, so every other filter in
        // selectList stays null. The method below builds the same probe for selectListExtend.
        EmployeeExtendDTO dto = new EmployeeExtendDTO();
        dto.setTenantId(tenantId);
        dto.setEnabledFlag(enabledFlag);
        return employeeExtendMapper.selectList(dto);
    }

    @Override
    public List<EmployeeExtendDTO> listAllEnableEmployeeExtend(Long tenantId, Integer enabledFlag) {
        EmployeeExtendDTO dto = new EmployeeExtendDTO();
        dto.setTenantId(tenantId);
        dto.setEnabledFlag(enabledFlag);
        return employeeExtendMapper.selectListExtend(dto);
    }

    @Override
    public List<EmployeeExtendDTO> listRecentEmployee(Long tenantId, long before) {
        EmployeeExtendDTO dto = new EmployeeExtendDTO();
        dto.setTenantId(tenantId);
        // before is a span in milliseconds subtracted from the current time. For example,
        // 86,400,000 gives a cutoff 24 hours ago, passed to the mapper as the probe's after date.
        dto.setAfter(new Date(System.currentTimeMillis() - before));
        return employeeExtendMapper.selectList(dto);
    }

    @Override
    public List<EmployeeExtendDTO> listByEmployeeNums(Long tenantId, List<String> employeeNums) {
        EmployeeExtendDTO dto = new EmployeeExtendDTO();
        dto.setTenantId(tenantId);
        dto.setEmployeeNums(employeeNums);
        return employeeExtendMapper.selectList(dto);
    }

    @Override
    public List<EmployeeExtendDTO> listByEmployeeIds(Long tenantId, List<Long> employeeIds) {
        EmployeeExtendDTO dto = new EmployeeExtendDTO();
        dto.setTenantId(tenantId);
        dto.setEmployeeIds(employeeIds);
        return employeeExtendMapper.selectList(dto);
    }

    @Override
    public List<EmployeeExtendDTO> findListEntrusts(Long tenantId, String entrustFlag, String entrustedFlag) {
        EmployeeExtendDTO dto = new EmployeeExtendDTO();
        dto.setTenantId(tenantId);
        dto.setEntrustFlag(entrustFlag);
        dto.setEntrustedFlag(entrustedFlag);
        return employeeExtendMapper.findListEntrusts(dto);

    }

    @Override
    public List<EmployeeExtendDTO> listAll(EmployeeExtendDTO dto) {
        // Overwrites the enabledFlag on the caller's own DTO before querying, so the caller's
        // object is changed and any flag it set is ignored.
        dto.setEnabledFlag(Constants.YES_ENABLED);
        return employeeExtendMapper.selectList(dto);
    }

    @Override
    public List<HrUnit> queryWholeHrUnitTreeByTenantId(Long tenantId, String fuzzyQuery, String selectFlag) {
        List<HrUnit> hrUnitListNoUser;
        List<HrUnit> result =  new ArrayList<>();
        if (DataSecurityHelper.isTenantOpen()){
            DataSecurityHelper.open();
        }
        List<String> employeeTypeList = new ArrayList<>();
        // An empty selectFlag restricts employees to type ON. Any non-empty value adds TRIAL and
        // INTERNSHIP, and its actual value is otherwise ignored.
        if (StringUtils.isEmpty(selectFlag)){
            employeeTypeList.add("ON");
        }else {
            employeeTypeList.add("ON");
            employeeTypeList.add("TRIAL");
            employeeTypeList.add("INTERNSHIP");
        }
        List<HrUnit> hrUnitList = employeeExtendMapper.queryWholeHrUnitTreeByTenantId(tenantId, null);
        // The same unit query runs a second time. This result is formatted into a tree without
        // employees and is used only to find each employee's unit when building path names.
        hrUnitListNoUser = employeeExtendMapper.queryWholeHrUnitTreeByTenantId(tenantId, null);
        hrUnitListNoUser = CollectionUtils.isEmpty(hrUnitListNoUser) ? Collections.emptyList() : HpfmHrUnitUtils.formatHrUnitTree(hrUnitListNoUser);
        // Without search text the whole tree is built. With search text, matching units and
        // matching employees are queried instead.
        if (CollectionUtils.isNotEmpty(hrUnitList) && StringUtils.isEmpty(fuzzyQuery)){
            for(HrUnit hu : hrUnitList){
                hu.setType("unit");
                hu.setIdStr("unit"+hu.getUnitId());
                // Issues one employee query per unit with enabled flag 1. The type list goes into
                // the statusList slot.
                List<EmployeeExtendDTO> list = this.listEmployeeByUnitAndKeywordNoPage(tenantId, null,hu.getUnitId() , 1L, null,
                        null, null, null, null,
                        null, null, null, null,
                        null,null, employeeTypeList);
                if (CollectionUtils.isNotEmpty(list)) {
                    List<HrUnit> children = new ArrayList<>();
                    for(EmployeeExtendDTO dto : list){
                        HrUnit unit = new HrUnit();
                        // An employee node stores the employee id in unitId. Its idStr is the bare
                        // id, while units get a "unit" prefix, so unit 5 ("unit5") and employee 5
                        // ("5") do not collide.
                        unit.setIdStr(String.valueOf(dto.getEmployeeId()));
                        unit.setType("user");
                        unit.setUnitId(dto.getEmployeeId());
                        unit.setUnitName(dto.getName());
                        unit.setStatus(dto.getStatus());
                        // The path is the parent path plus "/" plus the unit name. For example,
                        // "HQ/Sales" and "East" give "HQ/Sales/East". An empty parent path gives
                        // the unit name alone, and a unit missing from the tree leaves the path
                        // unset.
                        HrUnit fatherUnit = HpfmHrUnitUtils.findNodeById(hrUnitListNoUser, dto.getUnitId());
                        if (fatherUnit != null) {
                            if (StringUtils.isEmpty(fatherUnit.getAllParentUnitName())) {
                                unit.setAllParentUnitName(dto.getUnitName());
                            }else {
                                unit.setAllParentUnitName(fatherUnit.getAllParentUnitName()+"/"+dto.getUnitName());
                            }
                        }
                        children.add(unit);
                    }
                    hu.setChildren(children);
                }
            }
            // Formats the units into a tree only after children are attached, so each nested unit
            // carries its employees.
            hrUnitList = CollectionUtils.isEmpty(hrUnitList) ? Collections.emptyList() : HpfmHrUnitUtils.formatHrUnitTree(hrUnitList);
            if (CollectionUtils.isNotEmpty(hrUnitList)){
                result.addAll(hrUnitList);
            }
        }else {
            // Matching units come from the unit query, and matching employees come from searching
            // all units through queryParam.
            List<HrUnit> hrUnitListInfo = employeeExtendMapper.queryWholeHrUnitTreeByTenantId(tenantId, fuzzyQuery);
            List<EmployeeExtendDTO> userListInfo = this.listEmployeeByUnitAndKeywordNoPage(tenantId, null,null , 1L, null,
                    null, null, null, null,
                    null, null, null, null,
                    null,fuzzyQuery, employeeTypeList);
            if (CollectionUtils.isNotEmpty(hrUnitListInfo)){
                for(HrUnit hu : hrUnitListInfo){
                    hu.setType("unit");
                    hu.setIdStr("unit" + hu.getUnitId());
                    // Each matched unit gets all of its employees, because queryParam is null
                    // here, not only those matching fuzzyQuery.
                    List<EmployeeExtendDTO> list = this.listEmployeeByUnitAndKeywordNoPage(tenantId, null,hu.getUnitId() , 1L, null,
                            null, null, null, null,
                            null, null, null, null,
                            null,null, employeeTypeList);
                    if (CollectionUtils.isNotEmpty(list)) {
                        List<HrUnit> children = new ArrayList<>();
                        for(EmployeeExtendDTO dto : list){
                            HrUnit unit = new HrUnit();
                            unit.setType("user");
                            unit.setUnitId(dto.getEmployeeId());
                            unit.setIdStr(String.valueOf(dto.getEmployeeId()));
                            unit.setUnitName(dto.getName());
                            unit.setStatus(dto.getStatus());
                            HrUnit fatherUnit = HpfmHrUnitUtils.findNodeById(hrUnitListNoUser, dto.getUnitId());
                            if (fatherUnit != null) {
                                if (StringUtils.isEmpty(fatherUnit.getAllParentUnitName())) {
                                    unit.setAllParentUnitName(dto.getUnitName());
                                }else {
                                    unit.setAllParentUnitName(fatherUnit.getAllParentUnitName()+"/"+dto.getUnitName());
                                }
                            }
                            children.add(unit);
                        }
                        hu.setChildren(children);
                    }
                }
                hrUnitListInfo = CollectionUtils.isEmpty(hrUnitListInfo) ? Collections.emptyList() : HpfmHrUnitUtils.formatHrUnitTree(hrUnitListInfo);
            }
            // Matched employees are added flat ahead of the unit trees, so an employee can appear
            // both at the top level and under its unit.
            if (CollectionUtils.isNotEmpty(userListInfo)){
                for(EmployeeExtendDTO dto : userListInfo){
                    HrUnit unit = new HrUnit();
                    unit.setType("user");
                    unit.setUnitId(dto.getEmployeeId());
                    unit.setIdStr(String.valueOf(dto.getEmployeeId()));
                    unit.setUnitName(dto.getName());
                    unit.setStatus(dto.getStatus());
                    HrUnit fatherUnit = HpfmHrUnitUtils.findNodeById(hrUnitListNoUser, dto.getUnitId());
                    if (fatherUnit != null) {
                        if (StringUtils.isEmpty(fatherUnit.getAllParentUnitName())) {
                            unit.setAllParentUnitName(dto.getUnitName());
                        }else {
                            unit.setAllParentUnitName(fatherUnit.getAllParentUnitName()+"/"+dto.getUnitName());
                        }
                    }
                    result.add(unit);
                }
            }
            if (CollectionUtils.isNotEmpty(hrUnitListInfo)){
                result.addAll(hrUnitListInfo);
            }
        }
        return result;
    }

}
