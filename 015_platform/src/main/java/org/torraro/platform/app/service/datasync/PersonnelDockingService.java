/*
 * Pulls departments and then employees from a pluggable external provider and upserts them into
 * the outer unit, employee and employee detail tables for one tenant. syncDaemon guards a run with
 * a Redis lock per provider and with a throttle based on each table's last sync time. It then
 * calls loadUnits and loadEmployees, which fetch data in the mode the provider reports
 * (incremental, paged or unpaged) and hand each fetched list to a consumer that saves it in
 * batches of 200. Each incoming record is matched to a live database row by its external id:
 * matched rows are updated with their stored identity and audit fields, and the rest are created.
 * The counts of a finished run are kept in Redis, where syncResult reads them and isSync checks
 * the lock.
 */
package org.torraro.platform.app.service.datasync;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.collection.ListUtil;
import cn.hutool.core.lang.Assert;

import io.pelnetro.core.exception.CommonException;
import io.pelnetro.mybatis.domain.AuditDomain;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.torraro.boot.platform.profile.ProfileClient;
import org.torraro.core.redis.RedisHelper;
import org.torraro.mybatis.domian.Condition;
import org.torraro.mybatis.util.Sqls;
import org.torraro.platform.domain.entity.OuterEmployee;
import org.torraro.platform.domain.entity.OuterEmployeeDetail;
import org.torraro.platform.domain.entity.OuterUnit;
import org.torraro.platform.domain.repository.OuterEmployeeDetailRepository;
import org.torraro.platform.domain.repository.OuterEmployeeRepository;
import org.torraro.platform.domain.repository.OuterUnitRepository;
import org.torraro.platform.infra.custom.Constants;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 基础数据平台对接
 */
@Service
public class PersonnelDockingService {

    private static final Logger log = LoggerFactory.getLogger(PersonnelDockingService.class);

    /**
     * The lock key is the prefix plus the provider name alone, so runs for different tenants that
     * use the same provider also exclude each other.
     */
    private static final String RS_SYNC_LOCK_KEY_PREFIX = "HPFM:outerSync:lock:";
    /**
     * The result key is the prefix plus tenant id, a colon and the provider name, so each tenant
     * sees only its own last result.
     */
    private static final String RS_SYNC_RESULT_KEY_PREFIX = "HPFM:outerSync:result:";
    /**
     * Maps each provider's getProvider value to the provider bean. Collectors.toMap throws on a
     * duplicate key, so two beans reporting the same name make construction fail.
     */
    private final Map<String, DataSyncProvider> dataSyncProviderMap;

    private final OuterUnitRepository outerUnitRepository;
    private final OuterEmployeeRepository outerEmployeeRepository;
    private final RedisHelper redisHelper;
    private final ProfileClient profileClient;
    private final OuterEmployeeDetailRepository outerEmployeeDetailRepository;

    public PersonnelDockingService(List<DataSyncProvider> dataSyncProviders,
                                   OuterUnitRepository outerUnitRepository,
                                   OuterEmployeeRepository outerEmployeeRepository,
                                   RedisHelper redisHelper,
                                   ProfileClient profileClient,
                                   OuterEmployeeDetailRepository outerEmployeeDetailRepository) {
        this.dataSyncProviderMap = dataSyncProviders.stream().collect(Collectors.toMap(DataSyncProvider::getProvider, Function.identity()));
        this.outerUnitRepository = outerUnitRepository;
        this.outerEmployeeRepository = outerEmployeeRepository;
        this.redisHelper = redisHelper;
        this.profileClient = profileClient;
        this.outerEmployeeDetailRepository = outerEmployeeDetailRepository;
    }

    /**
     * 判断同步开启
     */
    public void checkAvailable(Long tenantId, String provider) {
        // isSync looks up the provider from the tenant's profile, not from the provider argument,
        // so this checks the lock of the tenant's configured provider. The hutool Assert calls
        // throw IllegalArgumentException, with "{}" filled from the trailing arguments.
        Assert.isFalse(isSync(tenantId), "正在同步数据中，请勿重复操作！");

        //判断接口来源是否存在
        DataSyncProvider dataSyncProvider = dataSyncProviderMap.get(provider);
        Assert.notNull(dataSyncProvider, "接口来源不存在：{}", provider);

        //判断接口来源是否同步太频繁
        Date lastSyncTime = outerUnitRepository.getLastSyncTime(provider);
        // Both the unit table and the employee table are checked against the same limit. A recent
        // sync of either one blocks the whole run. The message shows the provider's description,
        // or its raw name when no description is found.
        Assert.isFalse(dataSyncProvider.isSyncLimit(lastSyncTime), "接口来源：{}；同步数据操作太频繁，请稍后再试",
                Optional.ofNullable(Constants.DataSyncProvider.getDescByValue(provider)).orElse(provider));

        lastSyncTime = outerEmployeeRepository.getLastSyncTime(provider);
        Assert.isFalse(dataSyncProvider.isSyncLimit(lastSyncTime), "接口来源：{}；同步数据操作太频繁，请稍后再试",
                Optional.ofNullable(Constants.DataSyncProvider.getDescByValue(provider)).orElse(provider));
    }

    /**
     * 同步数据
     * 1. 先同步部门
     * 2. 后同步人员
     */
    @Transactional(rollbackFor = Exception.class)
    public void syncDaemon(Long tenantId, String provider) {
        // This runs before the lock is taken and outside the try block. Its assertion errors
        // therefore reach the caller unwrapped, and the finally block that deletes the lock does
        // not run.
        checkAvailable(tenantId, provider);

        DataSyncProvider dataSyncProvider = dataSyncProviderMap.get(provider);
        String syncKey = RS_SYNC_LOCK_KEY_PREFIX + provider;
        // The lock is taken in one step, so of two runs of one provider only the first goes on.
        // The 30 minute expiry frees the lock even if the finally block never runs.
        Assert.isTrue(Boolean.TRUE.equals(redisHelper.getRedisTemplate().opsForValue().setIfAbsent(syncKey, "同步中", 30, TimeUnit.MINUTES)),
                "正在同步数据中，请勿重复操作！");
        try {
            //清除结果
            redisHelper.delKey(RS_SYNC_RESULT_KEY_PREFIX + tenantId + ":" + provider);
            // A single timestamp is shared as the creation date of every row created in this run.
            Date now = new Date();

            //获取部门上次同步时间
            Date lastSyncTime = outerUnitRepository.getLastSyncTime(provider);
            //先同步部门
            int syncUnitNum = loadUnits(tenantId, dataSyncProvider, dataSyncProvider.getTopLevelUnitId(), lastSyncTime, outerUnitList -> {
                //每次处理200条
                List<List<OuterUnit>> split = ListUtil.split(outerUnitList, 200);
                for (List<OuterUnit> outerUnits : split) {
                    Condition condition = Condition.builder(OuterUnit.class)
                            .andWhere(Sqls.custom().andEqualTo("delFlag", "0")
                            .andEqualTo("tenantId", tenantId)
                            .andEqualTo("provider", provider)
                            .andIn("unitId", outerUnits.stream().map(OuterUnit::getUnitId).collect(Collectors.toList())
                            )).build();
                    // A null result from the repository counts as no matches. If the database
                    // holds two live rows with the same unitId, the first one is kept.
                    Map<String, OuterUnit> outerUnitMap = Optional.ofNullable(outerUnitRepository.selectListByCondition(condition))
                            .orElse(Collections.emptyList())
                            .stream()
                            .collect(Collectors.toMap(OuterUnit::getUnitId, Function.identity(), (o, n) -> o));

                    for (OuterUnit outerUnit : outerUnits) {
                        if (outerUnit == null) {
                            break;
                        }
                        OuterUnit dbOuterUnit = outerUnitMap.get(outerUnit.getUnitId());
                        // A matched unit takes the stored id, version, creator, audit fields and
                        // tenant. The save therefore updates that row instead of inserting a
                        // duplicate. All other fields come from the provider's data.
                        if (Objects.nonNull(dbOuterUnit)) {
                            outerUnit.set_status(AuditDomain.RecordStatus.update);
                            outerUnit.setId(dbOuterUnit.getId());
                            outerUnit.setObjectVersionNumber(dbOuterUnit.getObjectVersionNumber());
                            outerUnit.setCreationDate(dbOuterUnit.getCreationDate());
                            outerUnit.setCreatedBy(dbOuterUnit.getCreatedBy());
                            outerUnit.setLastUpdatedBy(dbOuterUnit.getLastUpdatedBy());
                            outerUnit.setLastUpdateDate(dbOuterUnit.getLastUpdateDate());
                            outerUnit.setTenantId(dbOuterUnit.getTenantId());
                        } else {
                            // New units get creator 0, version 0, the run's timestamp and the
                            // calling tenant's id.
                            outerUnit.set_status(AuditDomain.RecordStatus.create);
                            outerUnit.setCreatedBy(0L);
                            outerUnit.setCreationDate(now);
                            outerUnit.setObjectVersionNumber(0L);
                            outerUnit.setTenantId(tenantId);
                        }
                    }
                    outerUnitRepository.batchSave(outerUnits);
                }
            });

            //再同步人员
            lastSyncTime = outerEmployeeRepository.getLastSyncTime(provider);
            int syncEmployeeNum = loadEmployees(tenantId, dataSyncProvider, lastSyncTime, outerEmployeeList -> {
                //每次处理200条
                List<List<OuterEmployee>> split = ListUtil.split(outerEmployeeList, 200);
                for (List<OuterEmployee> outerEmployees : split) {
                    Condition condition = Condition.builder(OuterEmployee.class)
                            .andWhere(Sqls.custom().andEqualTo("delFlag", "0")
                            .andEqualTo("tenantId", tenantId)
                            .andEqualTo("provider", provider)
                            .andIn("outUserId", outerEmployees.stream().map(OuterEmployee::getOutUserId).collect(Collectors.toList())
                            )).build();
                    // Existing employees are matched by outUserId among live rows of this tenant
                    // and provider. On duplicates the first row wins.
                    Map<String, OuterEmployee> outerEmployeeMap = Optional.ofNullable(outerEmployeeRepository.selectListByCondition(condition))
                            .orElse(Collections.emptyList())
                            .stream()
                            .collect(Collectors.toMap(OuterEmployee::getOutUserId, Function.identity(), (o, n) -> o));
                    Map<String, OuterEmployeeDetail> outerEmployeeDetailMap = Collections.emptyMap();
                    // Only the ids of employees that already exist are collected. When none of the
                    // batch exists, the detail lookup is skipped and every incoming detail is
                    // treated as new.
                    List<Long> employeeIds = outerEmployeeMap.values().stream().map(OuterEmployee::getId).collect(Collectors.toList());
                    if (CollUtil.isNotEmpty((employeeIds))) {
                        Condition detailCondition = Condition.builder(OuterEmployeeDetail.class)
                                .andWhere(Sqls.custom().andEqualTo("delFlag", "0")
                                .andEqualTo("tenantId", tenantId)
                                .andIn("userId", employeeIds)).build();
                        // Details are queried by userId, which holds the employee's primary id
                        // (see the linking step below). They are then keyed by outUserId so they
                        // can be matched to incoming employees.
                        outerEmployeeDetailMap = Optional.ofNullable(outerEmployeeDetailRepository.selectByCondition(detailCondition))
                                .orElse(Collections.emptyList())
                                .stream()
                                .collect(Collectors.toMap(OuterEmployeeDetail::getOutUserId, Function.identity(), (o, n) -> o));
                    }
                    List<OuterEmployeeDetail> detailList = new ArrayList<>();

                    for (OuterEmployee outerEmployee : outerEmployees) {
                        if (outerEmployee == null) {
                            break;
                        }
                        OuterEmployee dbOuterEmployee = outerEmployeeMap.get(outerEmployee.getOutUserId());
                        if (Objects.nonNull(dbOuterEmployee)) {
                            outerEmployee.setId(dbOuterEmployee.getId());
                            outerEmployee.setObjectVersionNumber(dbOuterEmployee.getObjectVersionNumber());
                            outerEmployee.setCreationDate(dbOuterEmployee.getCreationDate());
                            outerEmployee.setCreatedBy(dbOuterEmployee.getCreatedBy());
                            outerEmployee.setLastUpdatedBy(dbOuterEmployee.getLastUpdatedBy());
                            outerEmployee.setLastUpdateDate(dbOuterEmployee.getLastUpdateDate());
                            //同步不改动用户绑定状态
                            outerEmployee.setBindFlag(dbOuterEmployee.getBindFlag());
                            // The stored enable flag is kept only when the provider sent none. An
                            // explicit value from the provider overrides it.
                            if (Objects.isNull(outerEmployee.getEnableFlag())) {
                                outerEmployee.setEnableFlag(dbOuterEmployee.getEnableFlag());
                            }
                            outerEmployee.setTenantId(dbOuterEmployee.getTenantId());
                            outerEmployee.setUserId(dbOuterEmployee.getUserId());
                            // Only employees that already exist are checked for deletion, so a new
                            // record the provider marks as deleted is still inserted. An unbound
                            // employee is logically deleted. A bound one is only marked DELETED in
                            // its bind flag. Any other bind value leaves the row as it is.
                            if (dataSyncProvider.isDeleted(outerEmployee)) {
                                //判断是否删除
                                if (Objects.equals(outerEmployee.getBindFlag(), OuterEmployee.BindFlag.NO)) {
                                    //未绑定直接逻辑删除
                                    outerEmployee.setDelFlag("1");
                                } else if (Objects.equals(outerEmployee.getBindFlag(), OuterEmployee.BindFlag.YES)) {
                                    //已绑定设置成删除状态
                                    outerEmployee.setBindFlag(OuterEmployee.BindFlag.DELETED);
                                }
                            }
                            outerEmployee.set_status(AuditDomain.RecordStatus.update);
                        } else {
                            outerEmployee.set_status(AuditDomain.RecordStatus.create);
                            outerEmployee.setCreatedBy(0L);
                            outerEmployee.setCreationDate(now);
                            outerEmployee.setObjectVersionNumber(0L);
                            outerEmployee.setTenantId(tenantId);
                        }


                        // Employees without a detail are still saved, but they add nothing to
                        // detailList.
                        OuterEmployeeDetail detail = outerEmployee.getDetail();
                        if (Objects.isNull(detail)) {
                            continue;
                        }
                        // A detail is matched through the employee's outUserId. For a new employee
                        // the map has no entry, so its detail is always created.
                        OuterEmployeeDetail outerEmployeeDetail = outerEmployeeDetailMap.get(outerEmployee.getOutUserId());
                        if (Objects.nonNull(outerEmployeeDetail)) {
                            detail.setId(outerEmployeeDetail.getId());
                            detail.setObjectVersionNumber(outerEmployeeDetail.getObjectVersionNumber());
                            detail.setCreationDate(outerEmployeeDetail.getCreationDate());
                            detail.setCreatedBy(outerEmployeeDetail.getCreatedBy());
                            detail.setLastUpdatedBy(outerEmployeeDetail.getLastUpdatedBy());
                            detail.setLastUpdateDate(outerEmployeeDetail.getLastUpdateDate());
                            detail.setTenantId(outerEmployeeDetail.getTenantId());
                            detail.set_status(AuditDomain.RecordStatus.update);
                        } else {
                            detail.set_status(AuditDomain.RecordStatus.create);
                            detail.setCreatedBy(0L);
                            detail.setCreationDate(now);
                            detail.setObjectVersionNumber(0L);
                            detail.setTenantId(tenantId);
                        }
                        detailList.add(detail);
                    }
                    // Employees are saved before details. The linking loop then copies into each
                    // detail the id that its employee holds after this save; for matched employees
                    // that is the id copied from the database.
                    outerEmployeeRepository.batchSave(outerEmployees);
                    if (CollUtil.isNotEmpty(detailList)) {
                        // This sets userId and outUserId on the same detail objects that
                        // detailList holds. That is why the links take effect in the detail save
                        // that follows.
                        outerEmployees.forEach(o -> {
                            if(Objects.isNull(o.getDetail())) {
                                return;
                            }
                            o.getDetail().setUserId(o.getId());
                            o.getDetail().setOutUserId(o.getOutUserId());
                        });
                        outerEmployeeDetailRepository.batchSave(detailList);
                    }
                }
            });

            // The result message holds the unit count and the employee count and expires after 30
            // minutes. For example, 450 units and 0 employees gives "成功同步部门450条，同步人员0条".
            redisHelper.strSet(RS_SYNC_RESULT_KEY_PREFIX + tenantId + ":" + provider, String.format("成功同步部门%s条，同步人员%s条", syncUnitNum, syncEmployeeNum), 30, TimeUnit.MINUTES);
        } catch (Exception e) {
            // Any failure during the load or the saves is logged and rethrown as CommonException.
            // This exception propagates out of the transactional method, so the rollback rule
            // covers it and all saved batches are undone.
            log.error("sync outerData error", e);
            throw new CommonException(e);
        } finally {
            // Releasing the lock here lets a new run start at once, whether this run succeeded or
            // failed.
            redisHelper.delKey(syncKey);
        }
    }

    /**
     * 是否在同步中
     */
    public boolean isSync(Long tenantId) {
        // The provider comes from the tenant's EMPLOYEE_SYNC_PROVIDER profile value. If that value
        // is null, string concatenation makes the key end in "null".
        String provider = profileClient.getProfileValueByOptions(tenantId, null, null, "EMPLOYEE_SYNC_PROVIDER");
        String syncKey = RS_SYNC_LOCK_KEY_PREFIX + provider;
        return redisHelper.hasKey(syncKey);
    }

    public String syncResult(Long tenantId) {
        String provider = profileClient.getProfileValueByOptions(tenantId, null, null, "EMPLOYEE_SYNC_PROVIDER");
        // The key is built the same way as in syncDaemon, so a result is found only when the
        // profile's provider matches the provider of the run.
        String syncKey = RS_SYNC_RESULT_KEY_PREFIX + tenantId + ":" + provider;
        return redisHelper.strGet(syncKey);
    }

    /**
     * 按同步方式加载部门，返回同步条数
     */
    private int loadUnits(Long tenantId, DataSyncProvider dataSyncProvider, String unitId, Date lastSyncTime,
                          Consumer<List<OuterUnit>> unitsConsumer) {
        int syncNum = 0;
        // Inside a sync run this repeats the throttle that checkAvailable already asserted. Here,
        // though, a throttled call returns 0 quietly instead of throwing.
        if (dataSyncProvider.isSyncLimit(lastSyncTime)) {
            return syncNum;
        }
        // The provider can choose a different mode for units than for employees. A null or unknown
        // mode matches no branch and yields 0.
        DataSyncProvider.SyncType syncType = dataSyncProvider.getSyncType(DataSyncProvider.ActType.Unit);
        if (Objects.equals(DataSyncProvider.SyncType.increment, syncType)) {
            List<OuterUnit> units = dataSyncProvider.loadUnits(unitId, lastSyncTime);
            if (CollUtil.isEmpty(units)) {
                return syncNum;
            }
            unitsConsumer.accept(units);
            syncNum += units.size();
            // Without child recursion, only the direct result for the given unitId is synced.
            if (!dataSyncProvider.eachSyncUnitChild()) {
                return syncNum;
            }
            //递归同步子部门
            for (OuterUnit unit : units) {
                // The walk is depth-first, and each level's count is added to the total. Example:
                // the top id returns 3 units, each of those returns 2 children, and the children
                // return none; the total is 3 + 6 = 9.
                syncNum += loadUnits(tenantId, dataSyncProvider, unit.getUnitId(), lastSyncTime, unitsConsumer);
            }
        } else {
            if (Objects.equals(DataSyncProvider.SyncType.full, syncType)) {
                // Pages start at 1 and hold 200 items. Example: 450 units arrive as pages of 200,
                // 200 and 50. The short third page ends the loop with a total of 450. With exactly
                // 400 units, the third request comes back empty and returns 400.
                int page = 1;
                int size = 200;
                List<OuterUnit> outerUnits;
                do {
                    outerUnits = dataSyncProvider.loadUnits(page++, size);
                    if (CollUtil.isEmpty(outerUnits)) {
                        return syncNum;
                    }
                    unitsConsumer.accept(outerUnits);
                    syncNum += outerUnits.size();
                } while (Objects.equals(outerUnits.size(), size));
                return syncNum;
            }
            if (Objects.equals(DataSyncProvider.SyncType.interface_full, syncType)) {
                int page = 1;
                int size = 200;
                List<OuterUnit> outerUnits;
                do {
                    // This works the same way as full mode, except that the tenant id is passed so
                    // the provider can fetch that tenant's data.
                    outerUnits = dataSyncProvider.loadUnits(tenantId, page++, size);
                    if (CollUtil.isEmpty(outerUnits)) {
                        return syncNum;
                    }
                    unitsConsumer.accept(outerUnits);
                    syncNum += outerUnits.size();
                } while (Objects.equals(outerUnits.size(), size));
                return syncNum;
            }
            if (Objects.equals(DataSyncProvider.SyncType.interface_full_no_page, syncType)) {
                // One call returns every unit, so the consumer gets the whole list at once and
                // splits it into 200-row batches itself.
                List<OuterUnit> outerUnits = dataSyncProvider.loadUnits(tenantId);
                if (CollUtil.isEmpty(outerUnits)) {
                    return 0;
                }
                unitsConsumer.accept(outerUnits);
                syncNum += outerUnits.size();
            }
        }
        return syncNum;
    }

    /**
     * 按同步方式加载人员，返回同步条数
     */
    private int loadEmployees(Long tenantId, DataSyncProvider dataSyncProvider, Date lastSyncTime,
                              Consumer<List<OuterEmployee>> employeesConsumer) {
        int syncNum = 0;
        if (dataSyncProvider.isSyncLimit(lastSyncTime)) {
            return syncNum;
        }
        DataSyncProvider.SyncType syncType = dataSyncProvider.getSyncType(DataSyncProvider.ActType.Eemployee);
        // Incremental employee loading makes a single call with no paging or recursion. An empty
        // result falls through to the final return of 0.
        if (Objects.equals(DataSyncProvider.SyncType.increment, syncType)) {
            List<OuterEmployee> employees = dataSyncProvider.loadEmployees(lastSyncTime);
            if (CollUtil.isNotEmpty(employees)) {
                employeesConsumer.accept(employees);
                return employees.size();
            }
        } else {
            if (Objects.equals(DataSyncProvider.SyncType.full, syncType)) {
                int page = 1;
                int size = 200;
                List<OuterEmployee> employeeList;
                do {
                    employeeList = dataSyncProvider.loadEmployees(page++, size);
                    if (CollUtil.isEmpty(employeeList)) {
                        return syncNum;
                    }
                    employeesConsumer.accept(employeeList);
                    syncNum += employeeList.size();
                } while (Objects.equals(employeeList.size(), size));
                return syncNum;
            }
            if (Objects.equals(DataSyncProvider.SyncType.interface_full, syncType)) {
                int page = 1;
                int size = 200;
                List<OuterEmployee> employeeList;
                do {
                    employeeList = dataSyncProvider.loadEmployees(tenantId, page++, size);
                    if (CollUtil.isEmpty(employeeList)) {
                        // This breaks instead of returning, so afterFinishCallBack runs even when
                        // the first page is empty. In the code shown, this branch is the only
                        // place that invokes the callback.
                        break;
                    }
                    employeesConsumer.accept(employeeList);
                    syncNum += employeeList.size();
                } while (Objects.equals(employeeList.size(), size));
                dataSyncProvider.afterFinishCallBack(DataSyncProvider.ActType.Eemployee, tenantId);
                return syncNum;
            }
            if (Objects.equals(DataSyncProvider.SyncType.interface_full_no_page, syncType)) {
                List<OuterEmployee> employeeList = dataSyncProvider.loadEmployees(tenantId);
                if (CollUtil.isEmpty(employeeList)) {
                    return 0;
                }
                employeesConsumer.accept(employeeList);
                syncNum += employeeList.size();
            }
        }
        return syncNum;
    }

    /**
     * Implemented by each external source. syncDaemon reads from it the mode, the throttle, the
     * fetch methods for that mode and the deletion test. Each default fetch method throws, so a
     * provider must override the ones that match the mode it reports.
     */
    public interface DataSyncProvider {

        /**
         * 提供者
         */
        String getProvider();

        /**
         * 数据同步限制时长
         */
        default Duration syncLimitDuration() {
            // Returning null turns the throttle off for the provider.
            return null;
        }

        /**
         * Returns true while the current time is still before the last sync time plus the limit.
         * Example: last sync at 10:00 with a 10 minute limit gives true at 10:05 and false from
         * 10:10 on. A null last time means no sync has happened, so there is no limit.
         */
        default boolean isSyncLimit(Date lastSyncTime) {
            if (Objects.isNull(lastSyncTime)) {
                return false;
            }
            Duration duration = syncLimitDuration();

            if (duration == null) {
                return false;
            }
            // The last sync time is converted in the JVM's default zone and compared with
            // LocalDateTime.now(), which uses the same zone.
            LocalDateTime localDateTime = LocalDateTime.ofInstant(lastSyncTime.toInstant(), ZoneId.systemDefault());
            // The cast holds because adding a Duration to a LocalDateTime yields a LocalDateTime.
            return LocalDateTime.now().isBefore((LocalDateTime) duration.addTo(localDateTime));
        }

        /**
         * 获取顶级部门单元ID
         */
        default String getTopLevelUnitId() {
            // This is the parent id that the incremental unit walk starts from.
            return "0";
        }

        /**
         * 是否需要递归查询部门
         */
        default boolean eachSyncUnitChild() {
            // When true, the incremental unit load calls itself for every returned unit, using
            // that unit's id.
            return false;
        }

        /**
         * 获取单元， 增量同步预留
         */
        default List<OuterUnit> loadUnits(String unitId, Date lastSyncTime) {
            // When called inside syncDaemon, this exception is wrapped again in CommonException
            // and rolls the run back.
            throw new CommonException("function loadUnits for increment not implements!");
        }

        /**
         * 全量同步获取部门接口
         */
        default List<OuterUnit> loadUnits(int page, int size) {
            throw new CommonException("function loadUnits for full not implements!");
        }

        /**
         * 公司行业化全量同步获取单元
         */
        default List<OuterUnit> loadUnits(Long tenantId, int page, int size) {
            throw new CommonException("function loadUnits for interface full not implements!");
        }

        /**
         * 公司行业化全量同步 获取全部部门
         */
        default List<OuterUnit> loadUnits(Long tenantId) {
            throw new CommonException("function loadUnits for interface full not implements!");
        }

        /**
         * 获取人员，增量同步预留
         */
        default List<OuterEmployee> loadEmployees(Date lastSyncTime) {
            throw new CommonException("function loadEmployees for increment not implements!");
        }

        /**
         * 全量同步获取人员接口
         */
        default List<OuterEmployee> loadEmployees(int page, int size) {
            throw new CommonException("function loadEmployees for full not implements!");
        }

        /**
         * 公司行业化全量同步 获取用户
         */
        default List<OuterEmployee> loadEmployees(Long tenantId, int page, int size) {
            throw new CommonException("function loadEmployees for interface full not implements!");
        }

        /**
         * 公司行业化全量同步 获取全部用户
         */
        default List<OuterEmployee> loadEmployees(Long tenantId) {
            throw new CommonException("function loadEmployees for interface full not implements!");
        }

        /**
         * 判断是否被删除
         * @param outerEmployee 人员信息
         * @return true 删除， false 未删除
         */
        boolean isDeleted(OuterEmployee outerEmployee);

        /**
         * 获取人员、部门同步方式
         */
        SyncType getSyncType();

        /**
         * By default units and employees share the single mode from getSyncType(). A provider
         * overrides this method to give each kind its own mode.
         */
        default SyncType getSyncType(ActType actType) {
            return getSyncType();
        }

        /**
         * 相关方法结束后，会调用该函数
         */
        default void afterFinishCallBack(ActType actType, Long tenantId) {}

        /**
         * increment selects the lastSyncTime fetch, full the page-only fetch, interface_full the
         * tenant-and-page fetch, and interface_full_no_page the one-shot tenant fetch.
         */
        enum SyncType {
            /**
             * 全量
             */
            full,
            /**
             * 增量
             */
            increment,
            /**
             * 公司行业化全量同步
             */
            interface_full,
            /**
             * 公司行业化全量-无分页 同步
             */
            interface_full_no_page
        }

        /**
         * 功能类型
         */
        enum ActType {
            /**
             * 人员
             */
            Eemployee,

            /**
             * 部门
             */
            Unit
        }
    }
}
