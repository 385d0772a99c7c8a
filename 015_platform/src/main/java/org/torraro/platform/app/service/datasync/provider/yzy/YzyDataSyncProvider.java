/*
 * Adapts YzyClient to DataSyncProvider: loadUnits and loadEmployees page through the client, then
 * map each record to an OuterUnit or OuterEmployee. Every record in one batch gets the same sync
 * time and keeps its raw record through setOutData, which isDeleted later casts back. The provider
 * reports incremental sync, a 15-minute duration, no fixed top-level unit id, and true for
 * child-unit syncing.
 */
package org.torraro.platform.app.service.datasync.provider.yzy;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.json.JSONUtil;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.torraro.platform.app.service.datasync.PersonnelDockingService;
import org.torraro.platform.app.service.datasync.provider.yzy.entity.YzyResult;
import org.torraro.platform.app.service.datasync.provider.yzy.entity.YzyUnit;
import org.torraro.platform.app.service.datasync.provider.yzy.entity.YzyUser;
import org.torraro.platform.domain.entity.OuterEmployee;
import org.torraro.platform.domain.entity.OuterUnit;
import org.torraro.platform.infra.custom.Constants;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * yzy 人员同步实现类
 *
 */
@Component
public class YzyDataSyncProvider implements PersonnelDockingService.DataSyncProvider {
    private static final Logger log = LoggerFactory.getLogger(YzyDataSyncProvider.class);

    @Autowired
    YzyClient yzyClient;


    @Override
    public String getProvider() {
        return Constants.DataSyncProvider.YZY.getValue();
    }

    @Override
    public Duration syncLimitDuration() {
        return Duration.ofMinutes(15);
    }

    @Override
    public String getTopLevelUnitId() {
        return null;
    }

    @Override
    public boolean eachSyncUnitChild() {
        return true;
    }

    @Override
    public List<OuterUnit> loadUnits(String unitId, Date lastSyncTime) {
        // A blank unitId fetches all units; otherwise only the children of that unit are fetched.
        List<YzyUnit> unitList = getUnitList(unitId, lastSyncTime);

        if (CollUtil.isEmpty(unitList)){
            return Collections.emptyList();
        }
        // One timestamp shared by the whole batch, so every unit from this call has an identical
        // syncTime.
        Date now = new Date();
        return unitList.stream()
                .map(u -> {
                    OuterUnit outerUnit = new OuterUnit();
                    outerUnit.setProvider(Constants.DataSyncProvider.YZY.getValue());
                    outerUnit.setUnitId(u.getUnitid());
                    outerUnit.setUnitName(u.getUnitname());
                    outerUnit.setParentUnitId(u.getParentunitid());
                    outerUnit.setSort(u.getOrder());
                    outerUnit.setStatus(u.getStatus());
                    // Path separators become pipes, e.g. "A/B/C" becomes "A|B|C"; a null path
                    // throws NullPointerException.
                    outerUnit.setUnitFullPath(u.getUnitfullpath().replaceAll("/", "|"));
                    outerUnit.setUnitIdFullPath(u.getUnitidfullpath().replaceAll("/", "|"));
                    // toStringOrNull keeps a missing value null instead of turning it into the
                    // text "null".
                    outerUnit.setUnitType(StrUtil.toStringOrNull(u.getUnittype()));
                    outerUnit.setIsVirtualFlag(StrUtil.toStringOrNull(u.getIsvirtual()));
                    outerUnit.setSyncTime(now);
                    outerUnit.setOutData(u);
                    return outerUnit;
                })
                .collect(Collectors.toList());
    }

    @Override
    public List<OuterEmployee> loadEmployees(Date lastSyncTime) {
        List<YzyUser> userList = getUserList(lastSyncTime);
        if (CollUtil.isEmpty(userList)){
            return Collections.emptyList();
        }
        Date now = new Date();
        return userList.stream()
                .map(u -> {
                    OuterEmployee outerEmployee = new OuterEmployee();
                    outerEmployee.setProvider(Constants.DataSyncProvider.YZY.getValue());
                    outerEmployee.setOutUserId(u.getUserid());
                    outerEmployee.setEmployeeName(u.getUsername());
                    outerEmployee.setUnitId(u.getUnitid());
                    outerEmployee.setPosition(u.getPosition());
                    outerEmployee.setMobile(u.getMobile());
                    outerEmployee.setSyncTime(now);
                    outerEmployee.setOutData(u);
                    return outerEmployee;
                })
                .collect(Collectors.toList());
    }

    @Override
    public boolean isDeleted(OuterEmployee outerEmployee) {
        // The cast holds because loadEmployees stores the YzyUser as outData; an employee built
        // elsewhere with other outData would throw ClassCastException.
        YzyUser yzyUser = (YzyUser) outerEmployee.getOutData();
        // Objects.equals tolerates a null status, which counts as not deleted.
        return Objects.equals(yzyUser.getStatus(), YzyUser.Status.DELETED);
    }

    @Override
    public SyncType getSyncType() {
        return SyncType.increment;
    }

    /**
     * 分页获取单位，unitId 为空时获取全部单位，否则获取其下级单位
     */
    private List<YzyUnit> getUnitList(String unitId, Date lastSyncTime){
        // Pages of 500. For 1,234 units, pages 1 and 2 are full, page 3 brings 234 and stops the
        // loop; for exactly 1,000, page 3 is empty and stops it.
        Integer pageNo = 1;
        Integer pageSize = 500;
        YzyResult<List<YzyUnit>> unitListResult;
        List<YzyUnit> yzyUnitList = new ArrayList<>();
        while (true){
            if (StrUtil.isBlank(unitId)){
                // A new end time is taken for every page, so the window's end moves forward while
                // paging.
                unitListResult = yzyClient.getUnitList(lastSyncTime, new Date(), pageNo, pageSize);
            }else {
                unitListResult = yzyClient.getUnitChildList(unitId, lastSyncTime, new Date(), pageNo, pageSize);
            }

            // A failed page ends paging, and the pages already gathered are still returned, with
            // only a log entry recording the failure.
            if (!unitListResult.getSuccess()){
                log.error("getUnitList fail:{}", JSONUtil.toJsonStr(unitListResult));
                break;
            }
            List<YzyUnit> unitList = unitListResult.getData();
            if (CollUtil.isEmpty(unitList)){
                break;
            }
            yzyUnitList.addAll(unitList);
            // A page shorter than pageSize is taken as the last one, which saves a request for an
            // empty page.
            if (unitList.size() < pageSize){
                break;
            }
            pageNo++;
        }
        return yzyUnitList;
    }

    /**
     * 分页获取人员信息
     */
    private List<YzyUser> getUserList(Date lastSyncTime){
        Integer pageNo = 1;
        Integer pageSize = 500;
        YzyResult<List<YzyUser>> userListResult;
        List<YzyUser> yzyUserList = new ArrayList<>();
        while (true){
            // Same paging rules as getUnitList: it stops on failure, on an empty page or on a page
            // shorter than 500, and returns what has been gathered so far.
            userListResult = yzyClient.getUserList(lastSyncTime, new Date(), pageNo, pageSize);
            if (!userListResult.getSuccess()){
                log.error("getUserList fail:{}", JSONUtil.toJsonStr(userListResult));
                break;
            }
            List<YzyUser> userList = userListResult.getData();
            if (CollUtil.isEmpty(userList)){
                break;
            }
            yzyUserList.addAll(userList);
            if (userList.size() < pageSize){
                break;
            }
            pageNo++;
        }
        return yzyUserList;
    }
}
