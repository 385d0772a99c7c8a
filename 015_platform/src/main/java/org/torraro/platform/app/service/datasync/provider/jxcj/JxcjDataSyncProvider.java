/*
 * Turns the paged unit and staff data of a remote system, reached through InterfaceInvokeSdk, into
 * OuterUnit and OuterEmployee records for PersonnelDockingService. loadUnits and loadEmployees
 * first resolve the tenant number through EmployeeCommonMapper, then call getUnitList or
 * getUserList. Those calls fetch a fresh token through getToken, request one page, retry once with
 * a new token on code "401", and parse the JSON "data" array. Each loader maps its page with one
 * shared sync time. Every failure inside the private fetchers reaches the caller as a
 * CommonException.
 */
package org.torraro.platform.app.service.datasync.provider.jxcj;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.date.DateUtil;
import cn.hutool.json.JSONUtil;

import com.google.common.collect.Maps;

import io.pelnetro.core.exception.CommonException;

import java.math.BigDecimal;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.collections4.CollectionUtils;
import org.torraro.boot.interfaces.sdk.dto.RequestPayloadDTO;
import org.torraro.boot.interfaces.sdk.dto.ResponsePayloadDTO;
import org.torraro.boot.interfaces.sdk.invoke.InterfaceInvokeSdk;
import org.torraro.platform.app.service.datasync.PersonnelDockingService;
import org.torraro.platform.app.service.datasync.provider.jxcj.entity.JxcjUnit;
import org.torraro.platform.app.service.datasync.provider.jxcj.entity.JxcjUser;
import org.torraro.platform.domain.entity.OuterEmployee;
import org.torraro.platform.domain.entity.OuterEmployeeDetail;
import org.torraro.platform.domain.entity.OuterUnit;
import org.torraro.platform.infra.custom.Constants;
import org.torraro.platform.infra.mapper.EmployeeCommonMapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Registered as a Spring bean; it is identified to the docking service by the value getProvider
 * returns.
 */
@Component
public class JxcjDataSyncProvider implements PersonnelDockingService.DataSyncProvider {
    private static final Logger logger = LoggerFactory.getLogger(JxcjDataSyncProvider.class);

    /**
     * Runs the configured interfaces under server code "JXCJ" for a given tenant number; every
     * remote call in this class goes through it.
     */
    @Autowired
    private InterfaceInvokeSdk interfaceInvokeSdk;
    /**
     * Used here only to turn the numeric tenant id into the tenant number the SDK expects.
     */
    @Resource
    private EmployeeCommonMapper employeeCommonMapper;

    @Override
    public String getProvider() {
        // The same provider value is stamped on every OuterUnit and OuterEmployee built below.
        return Constants.DataSyncProvider.JXCJ.getValue();
    }

    @Override
    public boolean isDeleted(OuterEmployee outerEmployee) {
        // Always false, whatever employee is passed, so this provider never marks an employee as
        // deleted.
        return false;
    }


    @Override
    public SyncType getSyncType() {
        return SyncType.interface_full;
    }

    @Override
    public List<OuterUnit> loadUnits(Long tenantId, int page, int size) {
        // The tenant number selects both the token request and the data request, which all run
        // under that tenant.
        String tenantNum = employeeCommonMapper.getTenantNum(tenantId);
        List<JxcjUnit> jxcjUnits = getUnitList(tenantNum, page, size);
        // getUnitList returns null when "data" is missing or empty; CollUtil.isEmpty treats null
        // as empty, so callers get an empty list instead.
        if (CollUtil.isEmpty(jxcjUnits)) {
            return Collections.emptyList();
        }
        // One Date is taken per call, so every unit in this page carries an identical sync time.
        Date now = new Date();
        return jxcjUnits.stream().map(u -> {
            OuterUnit outerUnit = new OuterUnit();
            outerUnit.setProvider(Constants.DataSyncProvider.JXCJ.getValue());
            outerUnit.setUnitId(u.getBMBH());
            outerUnit.setUnitName(u.getBMMC());
            outerUnit.setParentUnitId(u.getFBMBH());
            outerUnit.setSort(u.getROW_ID());
            outerUnit.setUnitType(u.getBMLX());
            outerUnit.setSyncTime(now);
            // The parsed JxcjUnit is kept whole as outData alongside the mapped fields.
            outerUnit.setOutData(u);
            return outerUnit;
        }).collect(Collectors.toList());
    }

    @Override
    public Duration syncLimitDuration() {
        return Duration.ofMinutes(10);
    }

    @Override
    public List<OuterEmployee> loadEmployees(Long tenantId, int page, int size) {
        String tenantNum = employeeCommonMapper.getTenantNum(tenantId);
        List<JxcjUser> jxcjUsers = getUserList(tenantNum, page, size);
        if (CollUtil.isEmpty(jxcjUsers)) {
            return Collections.emptyList();
        }

        Date now = new Date();
        // Employees whose status code is MISSING or FAIL_TO_REPORT are dropped, so a full remote
        // page of 100 can yield fewer than 100 records.
        return jxcjUsers.stream().filter(e -> !Objects.equals(Constants.JxcjEmployeeStatus.MISSING.getCode(), e.getDQZTM())
                && !Objects.equals(Constants.JxcjEmployeeStatus.FAIL_TO_REPORT.getCode(), e.getDQZTM()))
                .map(u -> {
                    OuterEmployee outerEmployee = new OuterEmployee();
                    outerEmployee.setProvider(Constants.DataSyncProvider.JXCJ.getValue());
                    outerEmployee.setOutUserId(u.getZJ());
                    outerEmployee.setEmployeeNo(u.getRYBH());
                    outerEmployee.setEmployeeName(u.getRYXM());
                    outerEmployee.setUnitId(u.getBMBH());
                    outerEmployee.setPosition(u.getXGWNAME());
                    outerEmployee.setMobile(u.getYDDH());
                    // The remote status code is mapped to a platform status only through matching
                    // description text: code, then JxcjEmployeeStatus description, then the
                    // EmployeeStatus with that description. Changing a description on either enum
                    // changes the mapping.
                    String employeeStatusDesc = Constants.JxcjEmployeeStatus.getByCode(u.getDQZTM()).getDescription();
                    String employeeStatus = Constants.EmployeeStatus.getByDesc(employeeStatusDesc).getValue();
                    outerEmployee.setEmployeeStatus(employeeStatus);
                    outerEmployee.setGender(u.getXB());
                    outerEmployee.setSyncTime(now);
                    outerEmployee.setOutData(u);
                    outerEmployee.setEmail(u.getDZYX());
                    outerEmployee.setBirthday(u.getCSRQ());
                    outerEmployee.setSort(u.getROW_ID().intValue());
                    OuterEmployeeDetail outerEmployeeDetail = new OuterEmployeeDetail();
                    // The detail is keyed by the same outUserId (the ZJ value) as its parent
                    // employee.
                    outerEmployeeDetail.setOutUserId(outerEmployee.getOutUserId());
                    outerEmployeeDetail.setCardCode(u.getZJHM());
                    outerEmployeeDetail.setEducation(u.getZGXL());
                    outerEmployeeDetail.setCardCode(u.getZJHM());
                    outerEmployeeDetail.setEntryDate(DateUtil.parse(u.getJRDWSJSPTG()));
                    // 判断是否离退其它人员：0-否，1-是
                    outerEmployeeDetail.setIsQui("0");
                    // Only RETIRED or LEFT set the flag to "1". Such employees pass the filter
                    // above and are kept, unlike MISSING ones, which are removed.
                    if (Objects.equals(Constants.JxcjEmployeeStatus.RETIRED.getCode(), u.getDQZTM())
                            || Objects.equals(Constants.JxcjEmployeeStatus.LEFT.getCode(), u.getDQZTM())) {
                        outerEmployeeDetail.setIsQui("1");
                    }
                    outerEmployee.setDetail(outerEmployeeDetail);
                    return outerEmployee;
                }).collect(Collectors.toList());
    }

    /**
     * Fetches one page of units through interface code JXCJ_JGSJ and returns null when the
     * response has no usable data.
     */
    private List<JxcjUnit> getUnitList(String tenantNum, int page, int size) {
        try {
            // A new token is requested on every call, so each page costs a token request plus a
            // data request.
            String token = getToken(tenantNum);
            RequestPayloadDTO requestPayload = new RequestPayloadDTO();
            requestPayload.setRequestMethod("GET");
            Map<String, String> paramMap = Maps.newHashMap();
            // page and size go out as string query values; for example page 2 and size 100 give
            // page=2 and pageSize=100.
            paramMap.put("page", page + "");
            paramMap.put("pageSize", size + "");
            paramMap.put("access_token", token);
            requestPayload.setRequestParamMap(paramMap);
            String useServerCode = "JXCJ";
            String useExecuteInterfaceCode = "JXCJ_JGSJ";
            ResponsePayloadDTO responsePayload = interfaceInvokeSdk.invoke(tenantNum, useServerCode, useExecuteInterfaceCode, requestPayload);

            logger.info("===============获取江西财经机构信息对接返回结果，响应报文：{}", responsePayload.getPayload());
            // The code is compared as text through toString, so a numeric 200 and the string "200"
            // both pass the check below.
            Map parse = (Map) JSONUtil.parse(responsePayload.getPayload());
            String code = parse.getOrDefault("code", "").toString();
            // token过期（401）时重新获取token后再请求一次
            if ("401".equals(code)) {
                token = getToken(tenantNum);
                // paramMap is the same map already set on requestPayload, so replacing the token
                // here updates the request that is sent again without rebuilding it.
                paramMap.put("access_token", token);
                responsePayload = interfaceInvokeSdk.invoke(tenantNum, useServerCode, useExecuteInterfaceCode, requestPayload);
                logger.info("===============二次获取江西财经机构信息对接返回结果，响应报文：{}", responsePayload.getPayload());
                parse = (Map) JSONUtil.parse(responsePayload.getPayload());
                code = parse.getOrDefault("code", "").toString();
            }
            // Any code other than "200" throws, including a second "401" after the single retry. A
            // missing "message" shows up as the text "null".
            if (!"200".equals(code)) {
                throw new CommonException("获取江西财经机构信息失败：" + parse.getOrDefault("message", null));
            }

            // Returns null rather than an empty list; the public loaders rely on CollUtil.isEmpty
            // to handle both.
            if (!parse.containsKey("data")) {
                return null;
            }
            List<Map<String, Object>> tempList = (List) parse.get("data");
            if (!CollectionUtils.isNotEmpty(tempList)) {
                return null;
            }
            List<JxcjUnit> jxcjUnits = new ArrayList<>();
            for (Map<String, Object> objectMap : tempList) {
                JxcjUnit jxcjUnit = new JxcjUnit();
                // Absent keys become empty strings rather than null on the JxcjUnit.
                jxcjUnit.setCJSJ(objectMap.getOrDefault("CJSJ", "").toString());
                jxcjUnit.setBMLX(objectMap.getOrDefault("BMLX", "").toString());
                jxcjUnit.setBMBH(objectMap.getOrDefault("BMBH", "").toString());
                jxcjUnit.setBMZT(objectMap.getOrDefault("BMZT", "").toString());
                jxcjUnit.setBMMC(objectMap.getOrDefault("BMMC", "").toString());
                jxcjUnit.setFBMBH(objectMap.getOrDefault("FBMBH", "").toString());
                jxcjUnit.setFBMMC(objectMap.getOrDefault("FBMMC", "").toString());
                // Going through BigDecimal accepts "12", "12.0" or a number, all giving 12. A
                // missing ROW_ID becomes "" and makes the BigDecimal constructor throw, which the
                // catch below turns into a CommonException.
                jxcjUnit.setROW_ID(new BigDecimal(objectMap.getOrDefault("ROW_ID", "").toString()).intValue());
                jxcjUnits.add(jxcjUnit);
            }
            return jxcjUnits;
        } catch (Exception e) {
            logger.error("===============获取江西财经机构信息调用失败===============");
            logger.error("获取江西财经机构信息调用失败", e);
            throw new CommonException(e.getMessage());
        }
    }

    /**
     * Same request, retry and status handling as getUnitList, but it calls interface JXCJ_JZGSJ
     * and fills JxcjUser objects by property name.
     */
    private List<JxcjUser> getUserList(String tenantNum, int page, int size) {
        try {
            String token = getToken(tenantNum);
            RequestPayloadDTO requestPayload = new RequestPayloadDTO();
            requestPayload.setRequestMethod("GET");
            Map<String, String> paramMap = Maps.newHashMap();
            paramMap.put("page", page + "");
            paramMap.put("pageSize", size + "");
            paramMap.put("access_token", token);
            requestPayload.setRequestParamMap(paramMap);
            String useServerCode = "JXCJ";
            String useExecuteInterfaceCode = "JXCJ_JZGSJ";
            ResponsePayloadDTO responsePayload = interfaceInvokeSdk.invoke(tenantNum, useServerCode, useExecuteInterfaceCode, requestPayload);
            logger.info("===============获取江西财经员工对接返回结果，响应报文：{}", responsePayload.getPayload());
            Map parse = (Map) JSONUtil.parse(responsePayload.getPayload());
            String code = parse.getOrDefault("code", "").toString();
            // token过期（401）时重新获取token后再请求一次
            if ("401".equals(code)) {
                token = getToken(tenantNum);
                paramMap.put("access_token", token);
                responsePayload = interfaceInvokeSdk.invoke(tenantNum, useServerCode, useExecuteInterfaceCode, requestPayload);
                logger.info("===============二次获取江西财经机构信息对接返回结果，响应报文：{}", responsePayload.getPayload());
                parse = (Map) JSONUtil.parse(responsePayload.getPayload());
                code = parse.getOrDefault("code", "").toString();
            }
            if (!"200".equals(code)) {
                throw new CommonException("获取江西财经机构信息失败：" + parse.getOrDefault("message", null));
            }

            if (!parse.containsKey("data")) {
                return null;
            }
            List<Map<String, Object>> tempList = (List) parse.get("data");
            if (!CollectionUtils.isNotEmpty(tempList)) {
                return null;
            }
            List<JxcjUser> jxcjUsers = new ArrayList<>();
            for (Map<String, Object> objectMap : tempList) {
                JxcjUser jxcjUser = new JxcjUser();
                // commons-beanutils copies each map entry onto the JxcjUser property with the same
                // name, converting the value to that property's type. Response keys with no
                // matching property are skipped.
                BeanUtils.populate(jxcjUser, objectMap);
                jxcjUsers.add(jxcjUser);
            }
            return jxcjUsers;
        } catch (Exception e) {
            logger.error("===============获取江西财经员工调用失败===============");
            logger.error(e.getMessage());
            throw new CommonException(e.getMessage());
        }
    }

    /**
     * Requests an access token with a POST carrying no parameters through interface JXCJ_TOKEN.
     * Both data fetchers call it before each request and again on a "401" response.
     */
    private String getToken(String tenantNum) {
        String token = "";
        try {
            RequestPayloadDTO requestPayload = new RequestPayloadDTO();
            requestPayload.setRequestMethod("POST");
            Map<String, String> paramMap = Maps.newHashMap();
            requestPayload.setRequestParamMap(paramMap);
            String useServerCode = "JXCJ";
            String useExecuteInterfaceCode = "JXCJ_TOKEN";
            ResponsePayloadDTO responsePayload = interfaceInvokeSdk.invoke(tenantNum, useServerCode, useExecuteInterfaceCode, requestPayload);
            // 响应报文中含有access_token，不写入日志
            logger.info("===============获取江西财经token返回结果");
            Map parse = (Map) JSONUtil.parse(responsePayload.getPayload());
            token = parse.getOrDefault("access_token", "").toString();
            // A token value containing "error" counts as a failed token request. The thrown
            // message uses the response "message" when one is present.
            if (token.contains("error")) {
                logger.error("获取江西财经token失败：" + responsePayload.getPayload());
                throw new CommonException(parse.getOrDefault("message", "获取江西财经token失败").toString());
            }
            return token;
        } catch (Exception e) {
            logger.error("===============获取江西财经token调用失败===============");
            logger.error(e.getMessage());
            throw new CommonException(e.getMessage());
        }
    }
}
