/*
 * Implements the employee-extension service by delegating queries to EmployeeExtendRepository,
 * adding defaults, paging and de-duplication, and builds employee exports. The export methods
 * replace job-grade and gender codes with their meanings from LovAdapter. exportData also streams
 * an Excel workbook to the HTTP response: part-time rows carry their employee's main-position
 * details, and the cells for each employee's shared details are merged across that employee's
 * rows. listEmployeeUnit reads an employee's assignments through EmployeeService instead of the
 * repository. The injected beans are the only state shared between calls; each method otherwise
 * works on its own locals.
 */
package org.torraro.platform.app.service.impl;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.io.IoUtil;
import cn.hutool.poi.excel.ExcelUtil;
import cn.hutool.poi.excel.ExcelWriter;

import com.google.common.collect.Lists;

import dm.jdbc.util.StringUtil;

import io.pelnetro.core.domain.Page;
import io.pelnetro.mybatis.pagehelper.PageHelper;
import io.pelnetro.mybatis.pagehelper.domain.PageRequest;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.collections.CollectionUtils;
import org.torraro.boot.platform.lov.adapter.LovAdapter;
import org.torraro.platform.api.controller.dto.EmployeeExtendDTO;
import org.torraro.platform.api.controller.dto.EmployeeExtendDataExportVO;
import org.torraro.platform.api.controller.dto.EmployeeExtendExportVO;
import org.torraro.platform.api.controller.dto.UnitExtendDTO;
import org.torraro.platform.app.service.EmployeeExtendService;
import org.torraro.platform.domain.entity.HrUnit;
import org.torraro.platform.domain.repository.EmployeeExtendRepository;
import org.torraro.plugin.platform.hr.api.dto.EmployeeAssignDTO;
import org.torraro.plugin.platform.hr.app.service.EmployeeService;
import org.torraro.plugin.platform.hr.domain.entity.Employee;
import org.torraro.plugin.platform.hr.domain.repository.EmployeeAssignRepository;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

@Service
public class EmployeeExtendServiceImpl implements EmployeeExtendService {
    private static final Logger LOGGER = LoggerFactory.getLogger(HrExpandServiceImpl.class);
    @Autowired
    private EmployeeExtendRepository employeeExtendRepository;
    @Autowired
    @Lazy
    private EmployeeService employeeService;

    @Autowired
    private LovAdapter lovAdapter;

    @Autowired
    private EmployeeAssignRepository employeeAssignRepository;
    /**
     * Compared with equals, so a row counts as a main position only when its flag is an Integer
     * equal to 1.
     */
    private static final Integer MAJOR_POSITION_FLAG = 1;

    @Override
    public Page<EmployeeExtendDTO> listEmployeeByUnitAndKeyword(Long tenantId, String keyword, Long unitId, Long enabledFlag, String status, String assetManageFlag, String entrustFlag, String entrustedFlag, PageRequest pageRequest, List<Long> employeeIds, List<Long> positionIds, String unitName, Boolean onlyLikeNameOrNum, Boolean noPage, List<String> jobGrades, List<String> dutiess) {
        Long TenantId = tenantId;

        Long enabledFlag1 = enabledFlag;
        if ( enabledFlag == null ) {
            enabledFlag1 = 1L;
        }
        Boolean onlyLikeNameOrNum1 = onlyLikeNameOrNum;
        if ( onlyLikeNameOrNum == null ) {
            onlyLikeNameOrNum1 = false;
        }

        Boolean OnlyLikeNameOrNum = onlyLikeNameOrNum1;
        Long enabled = enabledFlag1;
        if (noPage) {
            Page<EmployeeExtendDTO> page = new Page<>();
            // The no-page path returns a Page with only its content set, and the two trailing
            // repository arguments are passed as null.
            page.setContent(employeeExtendRepository.listEmployeeByUnitAndKeywordNoPage(TenantId, keyword, unitId, enabled, status, assetManageFlag, entrustFlag, entrustedFlag, employeeIds, positionIds, unitName, OnlyLikeNameOrNum, jobGrades, dutiess, null, null));
            return page;
        }
        // PageHelper applies the page number, size and sort from pageRequest to the query run
        // inside the supplier and wraps the result as a Page.
        return PageHelper.doPageAndSort(pageRequest, () -> employeeExtendRepository.listEmployeeByUnitAndKeyword(TenantId, keyword, unitId, enabled, status, assetManageFlag, entrustFlag, entrustedFlag, employeeIds, positionIds, unitName, OnlyLikeNameOrNum, jobGrades, dutiess));

    }

    @Override
    public Page<EmployeeExtendDTO> listEmployeeByUnitAndKeywordAll(Long tenantId, String keyword, Long unitId, Long enabledFlag, String status, String assetManageFlag, String entrustFlag, String entrustedFlag, PageRequest pageRequest, List<Long> employeeIds, List<Long> positionIds, Boolean onlyLikeNameOrNum, Boolean noPage) {
        Long TenantId = tenantId;

        // Same defaults as listEmployeeByUnitAndKeyword: enabled flag 1 and broader keyword
        // matching off when not given.
        Long enabledFlag1 = enabledFlag;
        if ( enabledFlag == null ) {
            enabledFlag1 = 1L;
        }
        Boolean onlyLikeNameOrNum1 = onlyLikeNameOrNum;
        if ( onlyLikeNameOrNum == null ) {
            onlyLikeNameOrNum1 = false;
        }

        Boolean OnlyLikeNameOrNum = onlyLikeNameOrNum1;
        Long enabled = enabledFlag1;
        if (noPage) {
            Page<EmployeeExtendDTO> page = new Page<>();
            page.setContent(employeeExtendRepository.listEmployeeByUnitAndKeywordAllNoPage(TenantId, keyword, unitId, enabled, status, assetManageFlag, entrustFlag, entrustedFlag, employeeIds, positionIds, OnlyLikeNameOrNum));
            if (CollectionUtils.isNotEmpty(page.getContent())) {
                // Removes duplicate employees by collecting into a TreeSet ordered by employeeId
                // and then back into a list; the first row seen for an id is kept, and the result
                // is sorted by id, e.g. ids [5, 3, 5] become [3, 5].
                page.setContent(page.getContent().stream()
                        .collect(Collectors.collectingAndThen(
                                Collectors.toCollection(() -> new TreeSet<>(Comparator.comparing(EmployeeExtendDTO::getEmployeeId))), ArrayList::new)));
            }

            return  page;
        }


        // The paged path passes null in the position where the other list method passes unitName,
        // and it does not de-duplicate rows.
        return PageHelper.doPageAndSort(pageRequest, () -> employeeExtendRepository.listEmployeeByUnitAndKeywordAll(TenantId, keyword, unitId, enabled, status, assetManageFlag, entrustFlag, entrustedFlag, employeeIds, positionIds, null, OnlyLikeNameOrNum));

    }

    @Override
    public List<HrUnit> listWholeHrUnitTreeOfTenant(Long tenantId, String queryParam,String selectFlag) {
        // Returns the repository's unit list for the tenant unchanged.
        return employeeExtendRepository.queryWholeHrUnitTreeByTenantId(tenantId, queryParam,selectFlag);
    }

    @Override
    public List<EmployeeExtendExportVO> export(Long tenantId, List<Long> employeeIds, HttpServletResponse response) {

        List<EmployeeExtendExportVO> employeeExtendExportVOList = Lists.newArrayList();
        // Produces the export rows without writing anything to the response; an empty lookup
        // yields an empty list, never null.
        List<EmployeeExtendDTO> employeeExtendDTOList = employeeExtendRepository.listEmployeeByIds(tenantId,employeeIds);

        if (CollectionUtils.isNotEmpty(employeeExtendDTOList)) {

            Set<Long> ids = employeeExtendDTOList.stream().map(EmployeeExtendDTO::getEmployeeId).collect(Collectors.toSet());
            employeeAssignRepository.listRecentEmployeeAssign(ids);


            // Copies same-named properties from each DTO into a new export VO.
            employeeExtendExportVOList = BeanUtil.copyToList(employeeExtendDTOList, EmployeeExtendExportVO.class);


            employeeExtendExportVOList.forEach(e -> {
                // 头衔、级别、职级
                if (StringUtil.isNotEmpty(e.getJobGrade())) {
                    // Replaces the stored job-grade code with its display meaning from the
                    // tenant's LOV, in place on the VO.
                    String jobTitle = lovAdapter.queryLovMeaning("IBEC.JOBGRADE",tenantId,e.getJobGrade());
                    e.setJobGrade(jobTitle);
                }

            });

        }
        return employeeExtendExportVOList;
    }

    @Override
    public List<EmployeeExtendExportVO> exportData(Long tenantId, List<Long> employeeIds,String employeeName, HttpServletRequest request, HttpServletResponse response) {

        List<EmployeeExtendDataExportVO> employeeExtendDataExports = Lists.newArrayList();
        // 一条数据表示一个员工一个岗位的数据，多条法员工的话多条这样的数据
        List<EmployeeExtendDTO> employeeExtendDTOList = employeeExtendRepository.listEmployeeByIdsForExport(tenantId,employeeIds,employeeName);

        // 一条数据表示一个员工的主岗位信息
        List<EmployeeExtendDTO> majorDataList = employeeExtendDTOList.stream()
                .filter(data -> MAJOR_POSITION_FLAG.equals(data.getPrimaryPositionFlag()))
                .collect(Collectors.toList());

        // Indexes the main-position rows by employee so that every row of an employee, including
        // part-time rows, can be filled with that employee's main unit and position.
        Map<Long, List<EmployeeExtendDTO>> employeeExtendMap = majorDataList.stream().collect(Collectors.groupingBy(EmployeeExtendDTO::getEmployeeId));

        if (CollectionUtils.isNotEmpty(employeeExtendDTOList)) {
            employeeExtendDTOList.forEach(data -> {
                // 一条数据表示一个岗位和相关的员工信息，不进行去重

                EmployeeExtendDataExportVO exportVO = new EmployeeExtendDataExportVO();
                exportVO.setEmployeeNum(data.getEmployeeNum());
                exportVO.setName(data.getName());
                exportVO.setEmployeeId(data.getEmployeeId());
                exportVO.setPrimaryPositionFlag(data.getPrimaryPositionFlag());
                // Gender is looked up only when present; otherwise genderName stays unset.
                if(null!=data.getGender()){
                    exportVO.setGenderName(lovAdapter.queryLovMeaning("HPFM.GENDER",tenantId,String.valueOf(data.getGender())));
                }
                exportVO.setMobile(data.getMobile());

                // 主岗的信息单独存储起来，兼岗的取员工id相同的主岗来填充
                List<EmployeeExtendDTO> majorEmployeeExtend = employeeExtendMap.get(data.getEmployeeId());
                if (CollectionUtils.isNotEmpty(majorEmployeeExtend)) {
                    // When an employee has several main-position rows, the first is used;
                    // ofNullable guards a null element in the group.
                    EmployeeExtendDTO employeeExtendDTO = Optional.ofNullable(majorEmployeeExtend.get(0))
                            .orElse(new EmployeeExtendDTO());
                    exportVO.setMajorPositionName(employeeExtendDTO.getPositionName());
                    exportVO.setMajorUnitName(employeeExtendDTO.getUnitName());

                }
                // 头衔、级别、职级
                if (StringUtil.isNotEmpty(data.getJobGrade())) {
                    String jobTitle = lovAdapter.queryLovMeaning("IBEC.JOBGRADE",tenantId,data.getJobGrade());
                    exportVO.setJobGrade(jobTitle);
                }



                // The row's own position and unit go to the part-time columns; the next step
                // decides whether they are kept or blanked.
                exportVO.setPositionName(data.getPositionName());
                exportVO.setUnitName(data.getUnitName());

                employeeExtendDataExports.add(exportVO);

            });


            List<EmployeeExtendDataExportVO> exportResults = Lists.newArrayList();
            Map<Long,List<EmployeeExtendDataExportVO>> employeeExtendDataExportList = employeeExtendDataExports.stream()
                    .collect(Collectors.groupingBy(EmployeeExtendDataExportVO::getEmployeeId));
            // Employees with several rows drop their main-position row and keep only part-time
            // rows; an employee with a single row keeps it, with its part-time columns blanked.
            // Example: main plus two part-time positions gives 2 output rows; main plus one
            // part-time gives 1 row; main only gives 1 row with empty part-time columns.
            employeeExtendDataExportList.entrySet().forEach(entry -> {
                if (entry.getValue().size() > 1) {

                    List<EmployeeExtendDataExportVO> filterMajors = entry.getValue().stream()
                            .filter(data -> !MAJOR_POSITION_FLAG.equals(data.getPrimaryPositionFlag()))
                            .collect(Collectors.toList());
                    exportResults.addAll(filterMajors);
                } else {
                    // The single-row case also covers an employee without a main position, whose
                    // main columns then stay null.
                    EmployeeExtendDataExportVO exportVO = entry.getValue().get(0);
                    exportVO.setPositionName("");
                    exportVO.setUnitName("");
                    exportResults.add(exportVO);
                }
            });


            // Nine columns; indexes 0 to 6 hold per-employee details that may be merged, while 7
            // and 8 hold the part-time unit and position for each row.
            List<String> rowHead = CollUtil.newArrayList("员工编码",  "员工名称", "性别","手机号", "主岗部门", "主岗","职级","兼岗部门","兼岗");
            // A streaming writer is created with a row-access window of -1, so POI keeps every row
            // in memory instead of flushing older rows to disk.
            ExcelWriter writer = ExcelUtil.getBigWriter(-1);
            writer.writeHeadRow(rowHead);
            ServletOutputStream out=null;
            try {
                List<List<Object>> rows = new LinkedList<>();

                // The LinkedHashMap keeps employees in the order of exportResults, which has each
                // employee's rows contiguous. The loop below therefore adds rows in the same order
                // it computes merge ranges, so each merged region covers exactly that employee's
                // rows.
                LinkedHashMap<Long, List<EmployeeExtendDataExportVO>> employeeMaps = exportResults.stream().collect(Collectors.groupingBy(item -> item.getEmployeeId(), LinkedHashMap::new, Collectors.toList()));
                // Row 0 is the header, so data rows start at 1. All seven counters always advance
                // by the same amount and hold the same value.
                int indexEmployeeNum = 1;
                int indexEmployeeName = 1;
                int indexEmployeeGender = 1;
                int indexEmployeeMobile = 1;
                int indexEmployeeMajorPositUnitName = 1;
                int indexEmployeeMajorPositName = 1;
                int indexEmployeeMajorJobGrade = 1;
                for (Map.Entry<Long, List<EmployeeExtendDataExportVO>> employeeEntryData : employeeMaps.entrySet()) {
                    List<EmployeeExtendDataExportVO> enployeeValue = employeeEntryData.getValue();
                    int classsize = enployeeValue.size();
                    if (classsize == 1) {
                        indexEmployeeNum += classsize;
                        indexEmployeeName += classsize;
                        indexEmployeeGender += classsize;
                        indexEmployeeMobile += classsize;
                        indexEmployeeMajorPositUnitName += classsize;
                        indexEmployeeMajorPositName += classsize;
                        indexEmployeeMajorJobGrade += classsize;
                    } else {

                        // Merges column 0 over the employee's rows, e.g. two rows starting at row
                        // 1 merge rows 1 to 2, and the counter moves to 3. The merged content is
                        // null, so the merged cell shows the value written to its first row.
                        writer.merge(indexEmployeeNum,indexEmployeeNum+classsize-1,0, 0, null, true);
                        indexEmployeeNum += classsize;

                        writer.merge(indexEmployeeName,indexEmployeeName+classsize-1,1, 1, null, true);
                        indexEmployeeName += classsize;

                        writer.merge(indexEmployeeGender,indexEmployeeGender+classsize-1,2, 2, null, true);
                        indexEmployeeGender += classsize;

                        writer.merge(indexEmployeeMobile,indexEmployeeMobile+classsize-1,3, 3, null, true);
                        indexEmployeeMobile += classsize;

                        writer.merge(indexEmployeeMajorPositUnitName,indexEmployeeMajorPositUnitName+classsize-1,4, 4, null, true);
                        indexEmployeeMajorPositUnitName += classsize;

                        writer.merge(indexEmployeeMajorPositName,indexEmployeeMajorPositName+classsize-1,5, 5, null, true);
                        indexEmployeeMajorPositName += classsize;

                        writer.merge(indexEmployeeMajorJobGrade,indexEmployeeMajorJobGrade+classsize-1,6, 6, null, true);
                        indexEmployeeMajorJobGrade += classsize;

                    }

                    // Every row repeats the employee's own details, so the top-left cell of each
                    // merged region has the value even though the other merged cells are hidden.
                    enployeeValue.forEach(sList->{
                        List<Object> rowA=null;
                        rowA = CollUtil.newArrayList(sList.getEmployeeNum(), sList.getName(), sList.getGenderName(),sList.getMobile(), sList.getMajorUnitName(),sList.getMajorPositionName(),sList.getJobGrade(),sList.getUnitName(),sList.getPositionName());
                        rows.add(rowA);
                    });
                }
                // Writes all rows below the header at once, after the merge regions are
                // registered.
                writer.write(rows, true);
                response.setContentType("application/octet-stream; charset=utf-8");
                // The file name is URL-encoded so its non-ASCII characters fit in the
                // Content-Disposition header.
                String fileName = URLEncoder.encode("员工信息表" + ".xlsx", "UTF-8");
                response.setHeader("Content-Disposition", "attachment; filename=" + fileName);
                out=response.getOutputStream();
                // Writes the workbook to the servlet stream and closes that stream.
                writer.flush(out, true);
            } catch (Exception e) {
                // Any failure while writing is logged and passed on to the caller.
                LOGGER.error("员工信息导出失败：{}", e, e);
                throw new IllegalStateException("员工信息导出失败", e);
            } finally {

            // 关闭writer，释放内存
            IoUtil.close(out);
            // Closing the writer releases the workbook held in memory.
            writer.close();
            }

        }
        // The workbook reaches the client through the response, so callers always get null; an
        // empty query writes no file at all.
        return null;
    }

    @Override
    public EmployeeExtendDTO findEmployeeByMobile(String mobile) {
        return employeeExtendRepository.findEmployeeByMobile(mobile);
    }

    @Override
    public List<EmployeeExtendDTO> listAllEnableEmployee(Long tenantId, Integer enabledFlag) {
        return employeeExtendRepository.listAllEnableEmployee(tenantId,enabledFlag);
    }

    @Override
    public List<EmployeeExtendDTO> listAllEnableEmployeeExtend(Long tenantId,Integer enabledFlag){
        return employeeExtendRepository.listAllEnableEmployeeExtend(tenantId,enabledFlag);
    }

    @Override
    public List<EmployeeExtendDTO> listAllEmployeeWithUnit(Long tenantId, Integer enabledFlag) {
        // Reuses the export query with no employee ids and no name.
        return employeeExtendRepository.listEmployeeByIdsForExport(tenantId,null,null);
    }

    @Override
    public List<EmployeeExtendDTO> listRecentEmployee(Long tenantId, long before) {
        return employeeExtendRepository.listRecentEmployee(tenantId,before);
    }

    @Override
    public List<UnitExtendDTO> listEmployeeUnit(Long tenantId, Long employeeId) {
        List<UnitExtendDTO> unitExtendDTOList = Lists.newArrayList();
        // Fetches the employee with its assignments; a missing employee gives an empty assignment
        // list and thus an empty result.
        Employee employee = employeeService.queryEmployee(tenantId,employeeId,1 );
        List<EmployeeAssignDTO>  employeeAssignList = Optional.ofNullable(employee).map(Employee::getEmployeeAssignList).orElse(Lists.newArrayList());
        if (CollectionUtils.isNotEmpty(employeeAssignList)) {
            // Sorting by primaryPositionFlag with nulls first and then reversing puts the highest
            // flags first and nulls last. The merge function keeps the first entry for a unit, so
            // a unit with both a main and a part-time assignment reports the main one. Example:
            // (unit 10, 0), (unit 10, 1), (unit 20, null) gives unit 10 with "1" and unit 20 with
            // "0". The map's values are not kept in sorted order.
            unitExtendDTOList = employeeAssignList.stream().sorted(Comparator.comparing(EmployeeAssignDTO::getPrimaryPositionFlag, Comparator.nullsFirst(Comparator.naturalOrder())).reversed()).collect(Collectors.toMap(EmployeeAssignDTO::getUnitId, e -> {
                UnitExtendDTO unitExtendDTO = new UnitExtendDTO();
                unitExtendDTO.setUnitId(e.getUnitId());
                unitExtendDTO.setUnitName(e.getUnitName());
                // A null flag is reported as "0".
                unitExtendDTO.setPrimaryPositionFlag(String.valueOf(Optional.ofNullable(e.getPrimaryPositionFlag()).orElse(0)));
                return unitExtendDTO;
            }, (v1,v2) -> v1)).values().stream().collect(Collectors.toList());
        }
        return unitExtendDTOList;
    }

    @Override
    public List<EmployeeExtendDTO> listByEmployeeNums(Long tenantId, List<String> employeeNums) {
        return employeeExtendRepository.listByEmployeeNums(tenantId, employeeNums);
    }

    @Override
    public List<EmployeeExtendDTO> listByEmployeeIds(Long tenantId, List<Long> employeeIds) {
        return employeeExtendRepository.listByEmployeeIds(tenantId, employeeIds);
    }

    @Override
    public List<EmployeeExtendDTO> findListEntrusts(Long tenantId, String entrustFlag, String entrustedFlag){
        return employeeExtendRepository.findListEntrusts( tenantId,  entrustFlag,  entrustedFlag);
    }

    @Override
    public List<EmployeeExtendDTO> listAll(EmployeeExtendDTO dto) {
        return employeeExtendRepository.listAll(dto);
    }

    @Override
    public Page<EmployeeExtendDTO> listAllByPage(EmployeeExtendDTO dto, PageRequest pageRequest) {
        // Runs the same listAll query as listAll, paged and sorted by pageRequest.
        return PageHelper.doPageAndSort(pageRequest, () -> employeeExtendRepository.listAll(dto));
    }

}
