/*
 * Adapts CdnkClient to the personnel-docking DataSyncProvider contract as an incremental source.
 * loadUnits and loadEmployees each read every page of changed rows through a private paging loop,
 * then map the source beans into OuterUnit or OuterEmployee. Each mapped entity carries the
 * provider value and one sync time shared by the whole batch. Paging stops on an empty page or on
 * a page shorter than the page size.
 */
package org.torraro.platform.app.service.datasync.provider.cdnk;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.CollUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.torraro.platform.app.service.datasync.PersonnelDockingService;
import org.torraro.platform.app.service.datasync.provider.cdnk.entity.CdnkEmployee;
import org.torraro.platform.app.service.datasync.provider.cdnk.entity.CdnkUnit;
import org.torraro.platform.domain.entity.OuterEmployee;
import org.torraro.platform.domain.entity.OuterEmployeeDetail;
import org.torraro.platform.domain.entity.OuterUnit;
import org.torraro.platform.infra.custom.Constants;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class CdnkDataSyncProvider implements PersonnelDockingService.DataSyncProvider {

    @Autowired
    private CdnkClient cdnkClient;

    @Override
    public String getProvider() {
        // This is also the group name under which CdnkClient registers its data source.
        return Constants.DataSyncProvider.CDNK.getValue();
    }

    @Override
    public boolean isDeleted(OuterEmployee outerEmployee) {
        // No employee is reported as deleted by this provider.
        return false;
    }

    @Override
    public SyncType getSyncType() {
        // Incremental: only rows changed since the last sync time are fetched.
        return SyncType.increment;
    }

    @Override
    public List<OuterUnit> loadUnits(String unitId, Date lastSyncTime) {
        // Every page is read before mapping starts, so the whole change set is held in memory at
        // once.
        List<CdnkUnit> unSyncUnit = getUnSyncUnit(lastSyncTime);

        if(CollUtil.isEmpty(unSyncUnit)){
            return Collections.emptyList();
        }

        // One timestamp is shared by every unit in the batch, so they all carry the same sync
        // time.
        Date now = new Date();
        return unSyncUnit.stream().map(u -> {
            OuterUnit outerUnit = new OuterUnit();
            outerUnit.setProvider(getProvider());
            outerUnit.setUnitId(u.getUnitId());
            outerUnit.setIsVirtualFlag(u.getIsVirtualFlag());
            outerUnit.setUnitFullPath(u.getUnitFullPath());
            outerUnit.setUnitIdFullPath(u.getUnitIdFullPath());
            outerUnit.setUnitType(u.getUnitType());
            outerUnit.setUnitName(u.getUnitName());
            outerUnit.setParentUnitId(u.getParentUnitId());
            outerUnit.setSort(u.getSort());
            outerUnit.setSyncTime(now);
            // The raw source row is kept alongside the mapped fields.
            outerUnit.setOutData(u);

            return outerUnit;
        }).collect(Collectors.toList());
    }

    private List<CdnkUnit> getUnSyncUnit(Date lastSyncTime){
        int pageNo = 0;
        // The page size is also the stop rule: the loop goes on only while a page comes back full.
        int pageSize = 500;
        List<CdnkUnit> unSyncList = new ArrayList<>();
        List<CdnkUnit> unitList;
        do{
            // pageNo is passed and then incremented, so the first request is page 0.
            unitList = cdnkClient.getUnitList(lastSyncTime, pageNo++, pageSize);
            // An empty page ends reading; because CdnkClient returns an empty list on error, a
            // failure partway through returns the rows collected so far.
            if(CollUtil.isEmpty(unitList)){
                return unSyncList;
            }

            unSyncList.addAll(unitList);
        }while (pageSize <= unitList.size());

        return unSyncList;
    }

    @Override
    public List<OuterEmployee> loadEmployees(Date lastSyncTime) {
        List<CdnkEmployee> unSyncEmployee = getUnSyncEmployee(lastSyncTime);

        if(CollUtil.isEmpty(unSyncEmployee)){
            return Collections.emptyList();
        }

        // All employees in this batch get the same sync time.
        Date now = new Date();
        return unSyncEmployee.stream().map(u -> {
            OuterEmployee outerEmployee = new OuterEmployee();
            outerEmployee.setProvider(getProvider());
            outerEmployee.setOutUserId(u.getOutUserId());
            outerEmployee.setBirthday(u.getBirthday());
            outerEmployee.setEmail(u.getEmail());
            outerEmployee.setEmployeeName(u.getEmployeeName());
            outerEmployee.setEmployeeNo(u.getEmployeeNo());
            outerEmployee.setEmployeeStatus(u.getEmployeeStatus());
            // The source gives enableFlag as a string, which is parsed to an integer; when it is
            // null the field is left unset.
            if(Objects.nonNull(u.getEnableFlag())) {
                outerEmployee.setEnableFlag(Integer.parseInt(u.getEnableFlag()));
            }
            outerEmployee.setEnglishName(u.getEnglishName());
            outerEmployee.setGender(u.getGender());
            outerEmployee.setMobile(u.getMobile());
            outerEmployee.setPosition(u.getPosition());
            outerEmployee.setPositionCode(u.getPositionCode());
            outerEmployee.setJobGrade(u.getJobGrade());
            outerEmployee.setUnitId(u.getUnitId());
            outerEmployee.setSort(u.getSort());

            outerEmployee.setSyncTime(now);

            if(Objects.nonNull(u.getDetail())){
                // The detail is copied property by property into the domain type; the quit flag and
                // dismissal date are named differently there.
                OuterEmployeeDetail detail = BeanUtil.copyProperties(u.getDetail(), OuterEmployeeDetail.class);
                detail.setIsQui(u.getDetail().getIsQuit());
                detail.setDimissionDate(u.getDetail().getDismissalDate());
                outerEmployee.setDetail(detail);
            }

            return outerEmployee;
        }).collect(Collectors.toList());
    }

    private List<CdnkEmployee> getUnSyncEmployee(Date lastSyncTime){
        int pageNo = 0;
        // Same paging rule as getUnSyncUnit: stop on an empty page or a short one.
        int pageSize = 500;
        List<CdnkEmployee> unSyncList = new ArrayList<>();
        List<CdnkEmployee> employeeList;
        do{
            employeeList = cdnkClient.getUserList(lastSyncTime, pageNo++, pageSize);
            if(CollUtil.isEmpty(employeeList)){
                return unSyncList;
            }

            unSyncList.addAll(employeeList);
        }while (pageSize <= employeeList.size());
        return unSyncList;
    }
}
