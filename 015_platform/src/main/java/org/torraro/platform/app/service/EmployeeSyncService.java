/*
 * Synchronises a tenant's employees from the records listed by RSMiddlePoolServiceImpl into the HR
 * employee tables. syncEmployee reads the tenant's profile settings and validates them into an
 * EmployeeSyncConfigResponse. It then picks a new diff batch number and hands the records, chunk
 * by chunk, to handleExecuteRSSyncDTOList. In each chunk, every record first gets an
 * EmployeeRsDiff row that classifies it against existing employees. Only records with no matching
 * employee are then created, each with an extend row and, when the generated-user setting is on, a
 * link to a user made by UserService.
 */
package org.torraro.platform.app.service;

import cn.hutool.core.lang.Assert;
import cn.hutool.crypto.digest.MD5;
import cn.hutool.json.JSONUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import javax.validation.Validator;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.torraro.boot.iam.domain.entity.User;
import org.torraro.boot.platform.profile.ProfileClient;
import org.torraro.core.base.BaseConstants;
import org.torraro.mybatis.domian.Condition;
import org.torraro.mybatis.util.Sqls;
import org.torraro.platform.api.dto.EmployeeExecuteRSSyncDTO;
import org.torraro.platform.api.dto.EmployeeRsDiffResponse;
import org.torraro.platform.api.dto.EmployeeSyncConfigResponse;
import org.torraro.platform.api.dto.RsEmloyeeSyncToIamDTO;
import org.torraro.platform.app.service.impl.RSMiddlePoolServiceImpl;
import org.torraro.platform.domain.entity.EmployeeCommon;
import org.torraro.platform.domain.entity.EmployeeExtend;
import org.torraro.platform.domain.entity.EmployeeRsDiff;
import org.torraro.platform.domain.repository.EmployeeExtendRepository;
import org.torraro.platform.domain.repository.EmployeeRsDiffRepository;
import org.torraro.platform.infra.common.EmployeeSyncConfigCodeEnum;
import org.torraro.platform.infra.custom.Constants;
import org.torraro.platform.infra.mapper.EmployeeCommonMapper;
import org.torraro.platform.infra.mapper.EmployeeExtendCommonMapper;
import org.torraro.platform.utils.CacheOperator;
import org.torraro.platform.utils.Collections3;
import org.torraro.plugin.platform.hr.api.dto.EmployeeDTO;
import org.torraro.plugin.platform.hr.api.dto.UnitAssignDTO;
import org.torraro.plugin.platform.hr.app.service.EmployeeService;
import org.torraro.plugin.platform.hr.app.service.EmployeeUserService;
import org.torraro.plugin.platform.hr.app.service.UnitService;
import org.torraro.plugin.platform.hr.domain.entity.EmployeeAssign;
import org.torraro.plugin.platform.hr.domain.entity.EmployeeUser;
import org.torraro.plugin.platform.hr.domain.entity.Position;
import org.torraro.plugin.platform.hr.domain.entity.Unit;
import org.torraro.plugin.platform.hr.domain.repository.EmployeeAssignRepository;
import org.torraro.plugin.platform.hr.domain.repository.EmployeeUserRepository;
import org.torraro.plugin.platform.hr.domain.repository.PositionRepository;
import org.torraro.plugin.platform.hr.domain.repository.UnitRepository;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.interceptor.TransactionAspectSupport;

@Service
public class EmployeeSyncService {

    private static final Logger logger = LoggerFactory.getLogger(EmployeeSyncService.class);

    /**
     * Chunk size passed to Collections3.splitList in syncEmployee. Each chunk costs one round of
     * employee, assignment, user and unit queries, so this bounds the size of their IN lists.
     */
    public static final Integer BATCHGET_COUNT = 20;
    public static final Long ORDER_SEQ = 10L;
    /**
     * Property name passed to Sqls.andEqualTo in every query here, restricting rows to the one
     * tenant being synchronised.
     */
    public static final String FIELD_TENANT_ID = "tenantId";
    public static final String FIELD_EMPLOYEE_NUM = "employeeNum";
    public static final String InternationalTelCode = "+86";

    @Autowired
    private RSMiddlePoolServiceImpl rsMiddlePoolService;
    @Resource
    private EmployeeCommonMapper employeeCommonMapper;
    @Autowired
    private EmployeeExtendRepository employeeExtendRepository;
    @Autowired
    private UnitRepository unitRepository;
    @Autowired
    private PositionRepository positionRepository;
    @Autowired
    private UnitService unitService;
    @Autowired
    private EmployeeAssignRepository employeeAssignRepository;
    @Autowired
    private EmployeeUserRepository employeeUserRepository;
    @Autowired
    private EmployeeUserService employeeUserService;
    @Autowired
    private EmployeeService employeeService;
    @Resource
    private EmployeeExtendCommonMapper employeeExtendCommonMapper;
    @Autowired
    private Validator validator;
    @Autowired
    private UserService userService;
    @Autowired
    private ProfileClient profileClient;
    @Autowired
    private EmployeeRsDiffRepository employeeRsDiffRepository;
    @Autowired
    private CacheOperator cacheOperator;

    /**
     * The whole run, from deleting old diff rows to the last employee insert, shares this one
     * transaction. An exception that escapes, such as a failed Assert on the configuration, rolls
     * everything back and also skips the cache update at the end. Per-record failures inside
     * handleExecuteRSSyncDTOList are absorbed by savepoints instead.
     */
    @Transactional(rollbackFor = Exception.class)
    public void syncEmployee(Long tenantId) {
        logger.info("人事系统对接开始了!");
        // Collects a value for each code of EmployeeSyncConfigCodeEnum. Codes whose profile value
        // is null or empty are left out, so a missing setting later reads as null from configMap
        // and is caught by the asserts in getEmployeeSyncConfigResponse.
        Map<String, String> configMap = new HashMap<>();
        EmployeeSyncConfigCodeEnum[] employeeSyncConfigCodeEnums = EmployeeSyncConfigCodeEnum.values();
        for (EmployeeSyncConfigCodeEnum employeeSyncConfigCodeEnum : employeeSyncConfigCodeEnums) {
            String profileValueByOptions = profileClient.getProfileValueByOptions(tenantId, null, null, employeeSyncConfigCodeEnum.getConfigCode());
            if (StringUtils.isNotEmpty(profileValueByOptions)) {
                configMap.put(employeeSyncConfigCodeEnum.getConfigCode(), profileValueByOptions);
            }
        }
        logger.info(String.format("人事系统对接配置为【%s】", JSONUtil.toJsonStr(configMap)));
        if (configMap == null) {
            return;
        }
        // Must run before any chunk. It fails fast on a missing parent unit, position or flag. Its
        // check that the generated-user flag is present is what lets later code call equals on
        // that configMap entry without a null check.
        EmployeeSyncConfigResponse employeeSyncConfigResponse = getEmployeeSyncConfigResponse(tenantId, configMap);
        List<EmployeeExecuteRSSyncDTO> syncDTOList = rsMiddlePoolService.listEmployeeExecuteRSData(tenantId, configMap);
        logger.info(String.format("人事系统对接数据数量为【%s】", syncDTOList.size()));
        // The cache holds the batch number of the previous run. With 4 cached, diff rows of batch
        // 4 are deleted and this run writes batch 5. With nothing cached, the highest batch in the
        // diff table is used the same way: a highest of 7 deletes batch 7 and this run writes 8.
        // An empty table gives batch 0.
        Integer rsCacheBatchNum = cacheOperator.getRsCacheBatchNum(tenantId);
        if (rsCacheBatchNum == null) {
            rsCacheBatchNum = 0;
            EmployeeRsDiffResponse employeeRsDiffResponse = employeeRsDiffRepository.selectMaxBatchNumData(tenantId);
            if (employeeRsDiffResponse != null) {
                employeeRsDiffRepository.deleteByBatchNum(tenantId, employeeRsDiffResponse.getBatchNum());
                rsCacheBatchNum = employeeRsDiffResponse.getBatchNum() + 1;
            }
            logger.info("人事系统对接批次号更新!,批次号:" + rsCacheBatchNum);
        } else {
            employeeRsDiffRepository.deleteByBatchNum(tenantId, rsCacheBatchNum);
            rsCacheBatchNum = rsCacheBatchNum + 1;
            logger.info("人事系统对接批次号更新!,批次号:" + rsCacheBatchNum);
        }
        // The chunk index i passed on below is used only in log messages, so it does not affect
        // what is written.
        List<List<EmployeeExecuteRSSyncDTO>> splitList = Collections3.splitList(syncDTOList, BATCHGET_COUNT);
        logger.info("人事系统对接数据开始进行循环!");
        Map<String, Unit> insertUnitMap = new HashMap<>();
        for (int i = 0; i < splitList.size(); i++) {
            logger.info(String.format("人事系统对接数据开始进行第【%s】次循环!", i + 1));
            List<EmployeeExecuteRSSyncDTO> executeRSSyncDTOList = splitList.get(i);
            handleExecuteRSSyncDTOList(tenantId, i, executeRSSyncDTOList, employeeSyncConfigResponse, configMap, insertUnitMap, rsCacheBatchNum);
            logger.info(String.format("人事系统对接数据进行第【%s】次循环结束!", i + 1));
        }
        logger.info("人事系统对接数据循环结束了!");
        // Stored only after every chunk has returned, so the next run deletes this run's diff rows
        // and writes the following number.
        cacheOperator.putRsCacheBatchNum(tenantId, rsCacheBatchNum);
    }

    /**
     * @field userList
     * @description 人事系统对接生成用户信息
     */
    private List<User> handleRSUserBindMemberRole(Long tenantId, Map<String, String> configMap, List<EmployeeExecuteRSSyncDTO> executeRSSyncDTOList) {
        // Bundles the chunk's records with the full configMap, so the user service receives the
        // role code and the other settings along with the records. The returned users are matched
        // later by login name.
        RsEmloyeeSyncToIamDTO rsEmloyeeSyncToIamDTO = new RsEmloyeeSyncToIamDTO();
        rsEmloyeeSyncToIamDTO.setRsSyncDTOS(executeRSSyncDTOList);
        rsEmloyeeSyncToIamDTO.setConfigMap(configMap);
        List<User> userList = userService.createUserBindMemberRole(tenantId, rsEmloyeeSyncToIamDTO);
        return userList;
    }

    /**
     * @field employeeSyncConfigResponse
     * @description 人事系统对接实体配置信息对象返回
     */
    private EmployeeSyncConfigResponse getEmployeeSyncConfigResponse(Long tenantId, Map<String, String> configMap) {
        EmployeeSyncConfigResponse employeeSyncConfigResponse = new EmployeeSyncConfigResponse();
        // The parent unit must belong to the tenant and have unitTypeCode "C". If several rows
        // match, the first one returned is used.
        String parentUnitCode = configMap.get(EmployeeSyncConfigCodeEnum.PARENTUNITCODE.getConfigCode());
        Assert.isTrue(StringUtils.isNotEmpty(parentUnitCode), "默认父级部门编码不存在");
        Condition.Builder parentUnitBuilder = Condition.builder(Unit.class)
                .where(Sqls.custom()
                        .andEqualTo(EmployeeSyncService.FIELD_TENANT_ID, tenantId)
                        .andEqualTo("unitCode", parentUnitCode).andEqualTo("unitTypeCode", "C"));
        List<Unit> parentUnitList = unitRepository.selectByCondition(parentUnitBuilder.build());
        Assert.isTrue(CollectionUtils.isNotEmpty(parentUnitList), "父级部门不存在");
        Unit parentUnit = parentUnitList.get(0);
        employeeSyncConfigResponse.setParentUnit(parentUnit);
        String positionCodes = configMap.get(EmployeeSyncConfigCodeEnum.POSITIONCODE.getConfigCode());
        Assert.isTrue(StringUtils.isNotEmpty(positionCodes), "默认岗位编码不存在");
        // StringUtils.split drops empty tokens, so "P1,,P2" yields P1 and P2. Grouping the
        // positions by unitId lets a record's unit be checked for a configured position. When a
        // unit holds several, createEmployeeAndUser takes the first one in query order.
        String[] positionCodeArray = StringUtils.split(positionCodes, ",");
        Condition.Builder positionBuilder = Condition.builder(Position.class)
                .where(Sqls.custom().andEqualTo(EmployeeSyncService.FIELD_TENANT_ID, tenantId).andIn("positionCode", Arrays.asList(positionCodeArray)));
        List<Position> positionList = positionRepository.selectByCondition(positionBuilder.build());
        Assert.isTrue(CollectionUtils.isNotEmpty(positionList), "默认岗位不存在");
        Map<Long, List<Position>> positionGroupingByUnitIdMap = positionList.stream().collect(Collectors.groupingBy(Position::getUnitId));
        employeeSyncConfigResponse.setPositionGroupingByUnitIdMap(positionGroupingByUnitIdMap);
        // The role code and the generated-user flag are only checked for presence and are not
        // copied into the response. Later steps read them straight from configMap.
        String roleCode = configMap.get(EmployeeSyncConfigCodeEnum.ROLECODE.getConfigCode());
        Assert.isTrue(StringUtils.isNotEmpty(roleCode), "默认角色编码不存在");
        String isGeneratedUser = configMap.get(EmployeeSyncConfigCodeEnum.ISGENERATEDUSER.getConfigCode());
        Assert.isTrue(StringUtils.isNotEmpty(isGeneratedUser), "是否存在子账户配置不存在");
        return employeeSyncConfigResponse;
    }

    /**
     * @field executeRSSyncDTOList
     * @description 人事系统对接数据批量同步处理
     */
    private void handleExecuteRSSyncDTOList(Long tenantId, int i, List<EmployeeExecuteRSSyncDTO> executeRSSyncDTOList, EmployeeSyncConfigResponse employeeSyncConfigResponse, Map<String, String> configMap, Map<String, Unit> insertUnitMap, Integer rsCacheBatchNum) {
        // Existing employees are looked up by the records' getZgh values, matched against
        // employeeNum. If two stored employees share a number, the first one returned wins in
        // employeeMap.
        List<String> employeeNum = executeRSSyncDTOList.stream().map(EmployeeExecuteRSSyncDTO::getZgh).collect(Collectors.toList());
        List<EmployeeCommon> employeeList = employeeCommonMapper.selectList(tenantId, employeeNum);
        Map<String, EmployeeCommon> employeeMap = employeeList.stream().collect(Collectors.toMap(EmployeeCommon::getEmployeeNum, v -> v, (o, n) -> o));
        List<Long> employeeIdList = employeeList.stream().map(EmployeeCommon::getEmployeeId).collect(Collectors.toList());
        List<EmployeeExtend> employeeExtendList = new ArrayList<>();
        Map<Long, EmployeeExtend> employeeExtendMap = new HashMap<>();
        // When none of the chunk's records exists yet, the extend, assignment, user and unit
        // queries are skipped, and the maps stay empty rather than being queried with an empty IN
        // list.
        if (CollectionUtils.isNotEmpty(employeeIdList)) {
            employeeExtendList.addAll(employeeExtendRepository.listEmployeeExtendByIds(tenantId, employeeIdList));
            employeeExtendMap = employeeExtendList.stream().collect(Collectors.toMap(EmployeeExtend::getEmployeeId, v -> v, (o, n) -> o));
        }
        // One unit code per record. Duplicates are kept, which only repeats values in the IN list
        // of the unit query below.
        List<String> dtoUnitCodeList = executeRSSyncDTOList.stream().map(EmployeeExecuteRSSyncDTO::getJgdm).collect(Collectors.toList());
        Map<Long, List<EmployeeAssign>> employeeAssignMap = new HashMap<>();
        Map<Long, List<EmployeeUser>> employeeUserMap = new HashMap<>();
        Map<Long, Unit> employeeUnitMap = new HashMap<>();
        if (CollectionUtils.isNotEmpty(employeeIdList)) {
            Condition.Builder employeeAssignBuilder = Condition.builder(EmployeeAssign.class)
                    .where(Sqls.custom().andEqualTo(EmployeeSyncService.FIELD_TENANT_ID, tenantId).andIn("employeeId", employeeIdList));
            // A null result is treated as no assignments, so the grouping and the unit-id
            // extraction below always have a list to work on.
            List<EmployeeAssign> employeeAssigns = Optional.ofNullable(employeeAssignRepository.selectByCondition(employeeAssignBuilder.build())).orElse(new ArrayList<>());
            employeeAssignMap = employeeAssigns.stream().collect(Collectors.groupingBy(EmployeeAssign::getEmployeeId));
            Condition.Builder employeeUserBuilder = Condition.builder(EmployeeUser.class)
                    .where(Sqls.custom().andEqualTo(EmployeeSyncService.FIELD_TENANT_ID, tenantId).andIn("employeeId", employeeIdList));
            employeeUserMap = employeeUserRepository.selectByCondition(employeeUserBuilder.build()).stream().collect(Collectors.groupingBy(EmployeeUser::getEmployeeId));
            // These unit ids are the units the existing employees are already assigned to.
            // getAddEmployeeExecuteRSSyncDTOS compares their codes with each record's getJgdm
            // value to decide whether the employee is linked to that unit.
            List<Long> employeeUnitIds = employeeAssigns.stream().map(EmployeeAssign::getUnitId).distinct().collect(Collectors.toList());
            if (CollectionUtils.isNotEmpty(employeeUnitIds)) {
                Condition.Builder unitBuilder = Condition.builder(Unit.class)
                        .where(Sqls.custom().andEqualTo(EmployeeSyncService.FIELD_TENANT_ID, tenantId).andIn("unitId", employeeUnitIds));
                List<Unit> unitList = Optional.ofNullable(unitRepository.selectByCondition(unitBuilder.build())).orElse(new ArrayList<>());
                employeeUnitMap = unitList.stream().collect(Collectors.toMap(Unit::getUnitId, v -> v, (o, n) -> o));
            }
        }
        // Keyed by unitCode for the codes named in the chunk. A code with no unit row for the
        // tenant is simply absent, which makes that record fail the unit check in the diff step.
        Map<String, Unit> unitMap = new HashMap<>();
        if (CollectionUtils.isNotEmpty(dtoUnitCodeList)) {
            Condition.Builder unitBuilder = Condition.builder(Unit.class)
                    .where(Sqls.custom().andEqualTo(EmployeeSyncService.FIELD_TENANT_ID, tenantId).andIn("unitCode", dtoUnitCodeList));
            List<Unit> unitList = unitRepository.selectByCondition(unitBuilder.build());
            unitMap = unitList.stream().collect(Collectors.toMap(Unit::getUnitCode, v -> v, (o, n) -> o));
        }
        // The diff rows are written here, before any savepoint is taken, so a per-record rollback
        // does not remove them. A record whose creation later fails therefore keeps its diff row
        // with status "2".
        List<EmployeeExecuteRSSyncDTO> addExecuteRSSyncDTOList = getAddEmployeeExecuteRSSyncDTOS(tenantId, i, executeRSSyncDTOList, employeeSyncConfigResponse, rsCacheBatchNum, employeeMap, employeeAssignMap, employeeUnitMap, unitMap);
        List<User> userList = new ArrayList<>();
        // Users are requested for every record of the chunk, not only for the new ones returned
        // above. This includes records that already exist or that failed the unit or position
        // check.
        if (configMap.get(EmployeeSyncConfigCodeEnum.ISGENERATEDUSER.getConfigCode()).equals(Constants.YES.toString())) {
            userList = handleRSUserBindMemberRole(tenantId, configMap, executeRSSyncDTOList);
        }
        Map<String, User> userMap = new HashMap<>();
        if (CollectionUtils.isNotEmpty(userList)) {
            // Keyed by login name. createEmployeeAndUser looks users up by getZgh, so a user is
            // found only when its login name equals that value. Duplicate login names keep the
            // first user.
            userMap = userList.stream().collect(Collectors.toMap(User::getLoginName, v -> v, (o, n) -> o));
        }

        for (EmployeeExecuteRSSyncDTO executeRSSyncDTO : addExecuteRSSyncDTOList) {
            // Each new record is created on its own. An exception is logged and not rethrown, so
            // the remaining records of the chunk still run. The record's writes are rolled back to a
            // savepoint first, so a failed record leaves no partly created employee.
            TransactionStatus transactionStatus = TransactionAspectSupport.currentTransactionStatus();
            Object savepoint = transactionStatus.createSavepoint();
            try {
                createEmployeeAndUser(tenantId, i, employeeSyncConfigResponse, configMap, unitMap, userMap, executeRSSyncDTO);
            } catch (Exception e) {
                transactionStatus.rollbackToSavepoint(savepoint);
                logger.error("===============人事addExecuteRSSyncDTOList处理数据失败了===============", e);
                logger.error(e.getMessage());
            }
        }
    }

    /**
     * Called only for records returned by getAddEmployeeExecuteRSSyncDTOS, which passed the unit
     * and position checks, so the unit and position lookups below find a value. A missing
     * generated user fails the Assert, and the caller then rolls back to the record's savepoint.
     */
    private void createEmployeeAndUser(Long tenantId, int i, EmployeeSyncConfigResponse employeeSyncConfigResponse, Map<String, String> configMap, Map<String, Unit> unitMap, Map<String, User> userMap, EmployeeExecuteRSSyncDTO executeRSSyncDTO) {
        if (configMap.get(EmployeeSyncConfigCodeEnum.ISGENERATEDUSER.getConfigCode()).equals(Constants.YES.toString())) {
            User user = userMap.get(executeRSSyncDTO.getZgh());
            Assert.isTrue(user != null, "生成子账号错误!");
        }
        String rsJson = JSONUtil.toJsonStr(executeRSSyncDTO);
        // Hex MD5 of the record's JSON form. It is stored on the extend row as a fingerprint of
        // the source data as it was when the employee was created.
        String rsMd5 = MD5.create().digestHex(rsJson);
        logger.info(String.format("人事系统对接数据进行第【%s】次循环!循环的数据为【%s】", i + 1, rsJson));
        EmployeeDTO employeeDTO = new EmployeeDTO();
        employeeDTO.setName(executeRSSyncDTO.getXm());
        employeeDTO.setMobile(executeRSSyncDTO.getLxdh());
        employeeDTO.setEmail(executeRSSyncDTO.getDzyx());
        employeeDTO.setEmployeeCode(executeRSSyncDTO.getZgh());
        Unit unit = unitMap.get(executeRSSyncDTO.getJgdm());
        employeeDTO.setUnitName(unit.getUnitName());
        List<Position> positionList = employeeSyncConfigResponse.getPositionGroupingByUnitIdMap().get(unit.getUnitId());
        // With several configured positions in the unit, the first in the grouped list is used.
        Position position = positionList.get(0);
        employeeDTO.setPositionName(position.getPositionName());
        UnitAssignDTO unitAssignDTO = new UnitAssignDTO();
        unitAssignDTO.setUnitId(unit.getUnitId());
        unitAssignDTO.setPositionId(position.getPositionId());
        // Each created employee gets exactly one assignment, to the record's unit and that
        // position, marked as the primary one.
        unitAssignDTO.setPrimaryPositionFlag(BaseConstants.Flag.YES);
        logger.info("人事系统对接数据新增人员信息开始了！");
        employeeDTO.setStatus(Constants.EmployeeStatus.ON.getValue());
        employeeDTO.setEnabledFlag(BaseConstants.Flag.YES.toString());
        List<UnitAssignDTO> unitAssignDtos = new ArrayList<>();
        unitAssignDtos.add(unitAssignDTO);
        employeeDTO.setList(unitAssignDtos);
        logger.info(String.format("人事系统对接数据新增人员数据,数据为【%s】", JSONUtil.toJsonStr(employeeDTO)));
        // The returned DTO supplies the new employee id used for the extend row and the user link.
        // Both are written only after this insert succeeds.
        EmployeeDTO returnEmployeeDTO = employeeService.insertEmployeeDetail(tenantId, employeeDTO);
        logger.info("人事系统对接数据新增人员信息结束了！");
        createEmployeeExtend(tenantId, rsMd5, returnEmployeeDTO.getEmployeeId());
        if (configMap.get(EmployeeSyncConfigCodeEnum.ISGENERATEDUSER.getConfigCode()).equals(Constants.YES.toString())) {
            // The user is looked up by the returned employee code, which was set from getZgh
            // above. The Assert at the top of this method checked that the same key is present.
            createEmployeeUser(tenantId, returnEmployeeDTO.getEmployeeId(), userMap.get(returnEmployeeDTO.getEmployeeCode()).getId());
        }
    }

    /**
     * Builds one diff row per record in the chunk. synStatus "0" means the employee exists and
     * name, email and mobile all match. "1" means it exists but differs or is not linked to the
     * unit. "2" means it is new and queued for creation, "3" that it failed (failReason set).
     */
    private List<EmployeeExecuteRSSyncDTO> getAddEmployeeExecuteRSSyncDTOS(Long tenantId, int i, List<EmployeeExecuteRSSyncDTO> executeRSSyncDTOList, EmployeeSyncConfigResponse employeeSyncConfigResponse, Integer rsCacheBatchNum, Map<String, EmployeeCommon> employeeMap, Map<Long, List<EmployeeAssign>> employeeAssignMap, Map<Long, Unit> employeeUnitMap, Map<String, Unit> unitMap) {
        logger.info(String.format("人事系统对接数据生成差异表数据开始了!"));
        List<EmployeeRsDiff> diffList = new ArrayList<>();
        List<EmployeeExecuteRSSyncDTO> addExecuteRSSyncDTOList = new ArrayList<>();
        for (EmployeeExecuteRSSyncDTO executeRSSyncDTO : executeRSSyncDTOList) {
            String rsJson = JSONUtil.toJsonStr(executeRSSyncDTO);
            logger.info(String.format("人事系统对接数据生成差异表数据进行第【%s】次循环!循环的数据为【%s】", i + 1, rsJson));
            EmployeeRsDiff employeeRsDiff = new EmployeeRsDiff();
            employeeRsDiff.setName(executeRSSyncDTO.getXm());
            employeeRsDiff.setBatchNum(rsCacheBatchNum);
            employeeRsDiff.setDelFlag("0");
            employeeRsDiff.setTenantId(tenantId);
            // Each diff row gets its own timestamp, taken when that record is classified, not once
            // per chunk.
            Date synDate = new Date();
            employeeRsDiff.setSynDate(synDate);
            employeeRsDiff.setUnitCode(executeRSSyncDTO.getJgdm());
            employeeRsDiff.setUnitName(executeRSSyncDTO.getBmmc());
            Unit unit = unitMap.get(executeRSSyncDTO.getJgdm());
            logger.info(String.format("人事系统对接数据生成差异表数据获取的部门为【%s】", JSONUtil.toJsonStr(unit)));
            // An empty failReason lets the record go on. Any text marks it as failed with status
            // "3".
            String failReason = "";
            if (unit == null) {
                failReason = "当前部门不存在!部门代码为:" + executeRSSyncDTO.getJgdm();
            } else {
                logger.info(String.format("人事系统对接数据生成差异表数据部门存在!"));
                employeeRsDiff.setUnitId(unit.getUnitId());
                Map<Long, List<Position>> positionGroupingByUnitIdMap = employeeSyncConfigResponse.getPositionGroupingByUnitIdMap();
                logger.info(String.format("人事系统对接数据生成差异表数据获取的positionGroupingByUnitIdMap为【%s】", JSONUtil.toJsonStr(positionGroupingByUnitIdMap)));
                // A unit passes only if the configured position codes include at least one
                // position in that unit. Otherwise the record fails even though the unit exists.
                List<Position> positionList = positionGroupingByUnitIdMap.get(unit.getUnitId());
                logger.info(String.format("人事系统对接数据生成差异表数据获取的positionList为【%s】", JSONUtil.toJsonStr(positionList)));
                if (CollectionUtils.isEmpty(positionList)) {
                    failReason = "当前部门中并不存在配置中的岗位!";
                }
            }
            employeeRsDiff.setMobile(executeRSSyncDTO.getLxdh());
            employeeRsDiff.setEmail(executeRSSyncDTO.getDzyx());
            employeeRsDiff.setEmployeeNum(executeRSSyncDTO.getZgh());
            // Failed records skip the employee comparison and are never added to the returned
            // list, so no employee is created for them.
            if (StringUtils.isNotEmpty(failReason)) {
                employeeRsDiff.setFailReason(failReason);
                employeeRsDiff.setSynStatus(Constants.SynStatus.ERROR);
            } else {
                EmployeeCommon employeeCommon = employeeMap.get(executeRSSyncDTO.getZgh());
                logger.info(String.format("人事系统对接数据生成差异表数据获取的employeeCommon为【%s】", JSONUtil.toJsonStr(employeeCommon)));
                if (employeeCommon != null) {
                    // An employee with no assignments gets an empty list. Assigned unit ids
                    // missing from employeeUnitMap are skipped, so their codes cannot count as a
                    // link.
                    List<EmployeeAssign> employeeAssignList = Optional.ofNullable(employeeAssignMap.get(employeeCommon.getEmployeeId())).orElse(new ArrayList<>());
                    logger.info(String.format("人事系统对接数据生成差异表数据获取的employeeAssignList为【%s】", JSONUtil.toJsonStr(employeeAssignList)));
                    List<Unit> unitList = new ArrayList<>();
                    List<Long> employeeUnitIds = employeeAssignList.stream().map(EmployeeAssign::getUnitId).distinct().collect(Collectors.toList());
                    for (Long employeeUnitId : employeeUnitIds) {
                        if (employeeUnitMap.get(employeeUnitId) != null) {
                            unitList.add(employeeUnitMap.get(employeeUnitId));
                        }
                    }
                    logger.info(String.format("人事系统对接数据生成差异表数据获取的employeeAssignList为【%s】", JSONUtil.toJsonStr(employeeAssignList)));
                    List<String> unitCodeList = new ArrayList<>();
                    if (CollectionUtils.isNotEmpty(unitList)) {
                        unitCodeList = unitList.stream().map(Unit::getUnitCode).collect(Collectors.toList());
                    }
                    logger.info(String.format("人事系统对接数据生成差异表数据获取的unitCodeList为【%s】", JSONUtil.toJsonStr(unitCodeList)));
                    // The record counts as linked only if its unit code is among the codes of
                    // units the employee is already assigned to. Only then are the fields
                    // compared.
                    if (unitCodeList.contains(executeRSSyncDTO.getJgdm())) {
                        Boolean sameStatus = true;
                        // Objects.equals treats two nulls as equal. A stored mobile of null
                        // matches a record mobile of null, but null against an empty string counts
                        // as a difference and gives status "1".
                        if (!Objects.equals(employeeCommon.getName(), executeRSSyncDTO.getXm())) {
                            sameStatus = false;
                        }
                        if (!Objects.equals(employeeCommon.getEmail(), executeRSSyncDTO.getDzyx())) {
                            sameStatus = false;
                        }
                        if (!Objects.equals(employeeCommon.getMobile(), executeRSSyncDTO.getLxdh())) {
                            sameStatus = false;
                        }
                        if (sameStatus) {
                            employeeRsDiff.setSynStatus("0");
                        } else {
                            employeeRsDiff.setSynStatus("1");
                        }
                    } else {
                        // An existing employee not linked to the record's unit gets status "1"
                        // with this remark, and its fields are not compared.
                        employeeRsDiff.setRemarks("当前用户未和部门关联!");
                        employeeRsDiff.setSynStatus("1");
                    }
                } else {
                    logger.info(String.format("人事系统对接数据生成差异表数据中需要新增的人事对接数据为【%s】", JSONUtil.toJsonStr(executeRSSyncDTO)));
                    // Only records whose key matched no existing employee are returned for
                    // creation.
                    employeeRsDiff.setSynStatus("2");
                    addExecuteRSSyncDTOList.add(executeRSSyncDTO);
                }
            }
            diffList.add(employeeRsDiff);
            logger.info(String.format("人事系统对接数据生成差异表数据进行第【%s】次循环!循环生成的数据为【%s】", i + 1, employeeRsDiff));
        }
        logger.info(String.format("人事系统对接数据生成差异表数据为【%s】", JSONUtil.toJsonStr(diffList)));
        // All rows of the chunk, failed ones included, go in through one batch insert.
        employeeRsDiffRepository.batchInsert(diffList);
        logger.info(String.format("人事系统对接数据生成差异表数据结束了!"));
        return addExecuteRSSyncDTOList;
    }

    /**
     * Wraps the single employee-to-user link in a one-element list for the batch insert method.
     */
    private void createEmployeeUser(Long tenantId, Long employeeId, Long userId) {
        EmployeeUser employeeUser = new EmployeeUser();
        employeeUser.setEmployeeId(employeeId);
        employeeUser.setTenantId(tenantId);
        employeeUser.setUserId(userId);
        List<EmployeeUser> employeeUserList = new ArrayList<>();
        employeeUserList.add(employeeUser);
        employeeUserService.batchInsertEmployees(employeeUserList);
    }

    /**
     * The extend row stores the source fingerprint and sets delFlag to "0" and the confirm flag to
     * YES for each employee this sync creates.
     */
    private void createEmployeeExtend(Long tenantId, String rsMd5, Long employeeId) {
        logger.info("人事系统对接数据新增人员拓展信息开始了！");
        EmployeeExtend employeeExtend = new EmployeeExtend();
        employeeExtend.setTenantId(tenantId);
        employeeExtend.setEmployeeId(employeeId);
        employeeExtend.setDelFlag("0");
        employeeExtend.setConfirmFlag(BaseConstants.Flag.YES.toString());
        employeeExtend.setRsEmployeeMd5(rsMd5);
        employeeExtendCommonMapper.insert(employeeExtend);
        logger.info(String.format("人事系统对接数据新增人员拓展信息结束了！employeeExtend数据为【%s】", JSONUtil.toJsonStr(employeeExtend)));
    }

}
