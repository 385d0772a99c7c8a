/*
 * Loads units and employees for a tenant from a remote interface and turns them into OuterUnit and
 * OuterEmployee records for PersonnelDockingService. Each load finds the tenant number through the
 * mapper and reads the tenant's appid from the profile. It then builds a POST parameter map
 * carrying a random code and an MD5 sign from SzrmyySignatureUtils, calls InterfaceInvokeSdk, and
 * parses the JSON reply. A reply whose return code is not "OK" is retried once before the load
 * fails. Once an employee sync finishes, afterFinishCallBack sends a separate notice request
 * through the same interface.
 */
package org.torraro.platform.app.service.datasync.provider.szrmyy;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.json.JSONUtil;

import com.alipay.sofa.common.utils.StringUtil;
import com.google.common.collect.Maps;

import io.pelnetro.core.exception.CommonException;

import java.time.Duration;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.torraro.boot.interfaces.sdk.dto.RequestPayloadDTO;
import org.torraro.boot.interfaces.sdk.dto.ResponsePayloadDTO;
import org.torraro.boot.interfaces.sdk.invoke.InterfaceInvokeSdk;
import org.torraro.boot.platform.profile.ProfileClient;
import org.torraro.platform.app.service.datasync.PersonnelDockingService;
import org.torraro.platform.app.service.datasync.provider.szrmyy.entity.DepartmentParser;
import org.torraro.platform.app.service.datasync.provider.szrmyy.entity.UserParser;
import org.torraro.platform.domain.entity.OuterEmployee;
import org.torraro.platform.domain.entity.OuterUnit;
import org.torraro.platform.infra.custom.Constants;
import org.torraro.platform.infra.mapper.EmployeeCommonMapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 部门员工数据同步接口
 */
@Component
public class SzrmyyDataSyncProvider implements PersonnelDockingService.DataSyncProvider {
    private static final Logger logger = LoggerFactory.getLogger(SzrmyyDataSyncProvider.class);
    //接口调用AppId
    private static final String SZRMYY_APPID = "SZRMYY_APPID";
    //接口调用密钥
    private static final String SZRMYY_KEY = "SZRMYY_KEY";
    //接口调用方系统代码
    private static final String INTERFACE_SERVER_CODE = "SZRMYY";
    //员工接口调用方接口代码
    private static final String INTERFACE_CODE = "sync";
    /**
     * Performs every remote call here; all three requests use the same server code and the same
     * interface code "sync", and the request type is set only by the parameters.
     */
    @Autowired
    private InterfaceInvokeSdk interfaceInvokeSdk;
    /**
     * Supplies the per-tenant appid and signing key, which are read fresh on every request because
     * nothing here caches them.
     */
    @Autowired
    @Resource
    private ProfileClient profileClient;
    /**
     * Turns the tenant id into the tenant number that InterfaceInvokeSdk uses to route each call.
     */
    @Resource
    private EmployeeCommonMapper employeeCommonMapper;

    @Override
    public String getProvider() {
        return Constants.DataSyncProvider.SZRMYY.getValue();
    }

    @Override
    public boolean isDeleted(OuterEmployee outerEmployee) {
        //todo 判断是否被删除
        return false;
    }

    @Override
    public PersonnelDockingService.DataSyncProvider.SyncType getSyncType() {
        return PersonnelDockingService.DataSyncProvider.SyncType.interface_full_no_page;
    }

    @Override
    public PersonnelDockingService.DataSyncProvider.SyncType getSyncType(PersonnelDockingService.DataSyncProvider.ActType actType) {
        if (actType.equals(PersonnelDockingService.DataSyncProvider.ActType.Eemployee)){
            return PersonnelDockingService.DataSyncProvider.SyncType.interface_full;
        }else if(actType.equals(PersonnelDockingService.DataSyncProvider.ActType.Unit)){
            return PersonnelDockingService.DataSyncProvider.SyncType.interface_full_no_page;
        }else{
            return PersonnelDockingService.DataSyncProvider.SyncType.interface_full;
        }
    }

    @Override
    public List<OuterUnit> loadUnits(Long tenantId) {
        String tenantNum = employeeCommonMapper.getTenantNum(tenantId);
        List<DepartmentParser.Department> unitList = getUnitList(tenantId, tenantNum);
        if (CollUtil.isEmpty(unitList)) {
            return Collections.emptyList();
        }

        // One Date is shared, so every unit from a single load carries the same sync time.
        Date now = new Date();
        return unitList.stream().map(u -> {
            OuterUnit outerUnit = new OuterUnit();
            outerUnit.setProvider(Constants.DataSyncProvider.SZRMYY.getValue());
            outerUnit.setUnitId(u.getDeptid());
            outerUnit.setUnitName(u.getCname());
            outerUnit.setParentUnitId(u.getP_id());
            outerUnit.setSort(u.getSort());
            outerUnit.setSyncTime(now);
            // Keeps the parsed source object alongside the mapped fields.
            outerUnit.setOutData(u);
            return outerUnit;
        }).collect(Collectors.toList());
    }

    @Override
    public Duration syncLimitDuration() {
        return Duration.ofMinutes(10);
    }

    @Override
    public List<OuterEmployee> loadEmployees(Long tenantId,int page,int size) {
        String tenantNum = employeeCommonMapper.getTenantNum(tenantId);
        List<UserParser.User> users = getUserList(tenantId, tenantNum,page,size);
        if (CollUtil.isEmpty(users)) {
            return Collections.emptyList();
        }

        // As with units, all employees from one page share a single sync time.
        Date now = new Date();
        return users.stream().map(u -> {
            OuterEmployee outerEmployee = new OuterEmployee();
            outerEmployee.setProvider(Constants.DataSyncProvider.SZRMYY.getValue());
            // login_id fills both the outer user id and the employee number.
            outerEmployee.setOutUserId(u.getLogin_id());
            outerEmployee.setEmployeeNo(u.getLogin_id());
            outerEmployee.setEmployeeName(u.getUsr_name());
            outerEmployee.setUnitId(u.getOf_id());
            outerEmployee.setSyncTime(now);
            outerEmployee.setOutData(u);
            return outerEmployee;
        }).collect(Collectors.toList());
    }

    @Override
    public void afterFinishCallBack(PersonnelDockingService.DataSyncProvider.ActType actType ,Long tenantId){
        if (actType.equals(PersonnelDockingService.DataSyncProvider.ActType.Eemployee)) {
            //员工信息同步完成回调接口
            String appid = profileClient.getProfileValueByOptions(tenantId, null, null, SZRMYY_APPID);
            // A blank appid throws before any request is built, so no notice goes out.
            if (StringUtil.isBlank(appid)) {
                logger.error("配置维护中不存在部门员工对接方提供的appid信息,配置编码【{}】",SZRMYY_APPID);
                throw new CommonException("配置维护中不存在部门员工对接方提供的appid信息,配置编码【{"+SZRMYY_APPID+"}】");
            }

            String tenantNum = employeeCommonMapper.getTenantNum(tenantId);

            RequestPayloadDTO noticeRequestPayload = new RequestPayloadDTO();
            noticeRequestPayload.setRequestMethod("POST");

            Map<String,String> noticeParamMap = Maps.newHashMap();
            noticeParamMap.put("appid",appid);
            noticeParamMap.put("apicode","UpdateSync");
            Random random = new Random();
            // nextInt can be negative, so randcode may be a value such as "-42"; it is part of the
            // signed text.
            noticeParamMap.put("randcode",String.valueOf(random.nextInt()));
            // The sign covers only appid, apicode and randcode, because act is put into the map
            // after the sign is computed; moving that put above this line would change the
            // signature.
            noticeParamMap.put("sign",getSign(noticeParamMap,tenantId));
            noticeParamMap.put("act","getUser");

            noticeRequestPayload.setRequestParamMap(noticeParamMap);
            ResponsePayloadDTO noticeResponsePayload = interfaceInvokeSdk.invoke(tenantNum, INTERFACE_SERVER_CODE, INTERFACE_CODE, noticeRequestPayload);
            // The notice reply is only logged; its return code is not checked.
            logger.info("===============调用接口方用户同步时间接口，响应报文：{}", noticeResponsePayload.getPayload());
        }
    }

    /**
     * 调用接口方接口查询部门信息
     * @param tenantId
     * @param tenantNum
     * @return
     */
    private List<DepartmentParser.Department> getUnitList(Long tenantId, String tenantNum) {
        // Any failure inside this block, including a bad reply after the retry, is rethrown as a
        // CommonException.
        try {
            String appid = profileClient.getProfileValueByOptions(tenantId, null, null, SZRMYY_APPID);
            if (StringUtil.isBlank(appid)) {
                logger.error("配置维护中不存在部门员工对接方提供的appid信息,配置编码【{}】",SZRMYY_APPID);
                throw new CommonException("配置维护中不存在部门员工对接方提供的appid信息,配置编码【{"+SZRMYY_APPID+"}】");
            }

            RequestPayloadDTO requestPayload = new RequestPayloadDTO();
            requestPayload.setRequestMethod("POST");

            // Unlike the employee and notice requests, this one carries no apicode, so only appid
            // and randcode are signed.
            Map<String,String> paramMap = Maps.newHashMap();
            paramMap.put("appid",appid);
            Random random = new Random();
            paramMap.put("randcode",String.valueOf(random.nextInt()));
            paramMap.put("sign",getSign(paramMap,tenantId));
            paramMap.put("act","apiDept");

            requestPayload.setRequestParamMap(paramMap);
            ResponsePayloadDTO responsePayload = interfaceInvokeSdk.invoke(tenantNum, INTERFACE_SERVER_CODE, INTERFACE_CODE, requestPayload);
            logger.info("===============获取人民医院科室信息对接返回结果，响应报文：{}", responsePayload.getPayload());
            DepartmentParser.Response response = JSONUtil.toBean(responsePayload.getPayload(), DepartmentParser.Response.class);

            String code = response.getReturn_code();
            // The retry resends the same request object, so it carries the same randcode and sign
            // as the first attempt.
            if (!StringUtil.equals(code,"OK")){
                logger.info("获取人民医院科室信息对接返回结果失败：{}",response.getReturn_msg());
                responsePayload = interfaceInvokeSdk.invoke(tenantNum, INTERFACE_SERVER_CODE, INTERFACE_CODE, requestPayload);
                logger.info("===============二次获取人民医院科室信息对接返回结果，响应报文：{}", responsePayload.getPayload());
                response = JSONUtil.toBean(responsePayload.getPayload(), DepartmentParser.Response.class);
                code = response.getReturn_code();
            }

            // Only the second reply's code and message decide the outcome once a retry has
            // happened.
            if (!"OK".equals(code)) {
                throw new CommonException("获取人民医院科室信息失败：" + response.getReturn_msg());
            }

            // The list may be null when the reply has no deptlist; loadUnits treats that the same
            // as an empty list.
            return response.getDeptlist();
        } catch (Exception e) {
            // The stack trace is logged here, because the rethrown exception keeps only the
            // message.
            logger.error("===============获取人民医院科室信息调用失败===============");
            logger.error("获取人民医院科室信息调用失败", e);
            throw new CommonException(e.getMessage());
        }
    }

    /**
     * 调用接口方接口查询员工信息
     * @param tenantId
     * @param tenantNum
     * @return
     */
    private List<UserParser.User> getUserList(Long tenantId, String tenantNum,int page,int size) {
        // Follows the same steps as getUnitList, adding apicode "SyncUser" and paging parameters
        // to the request.
        try {
            String appid = profileClient.getProfileValueByOptions(tenantId, null, null, SZRMYY_APPID);
            if (StringUtil.isBlank(appid)) {
                logger.error("配置维护中不存在部门员工对接方提供的appid信息,配置编码【{}】",SZRMYY_APPID);
                throw new CommonException("配置维护中不存在部门员工对接方提供的appid信息,配置编码【{"+SZRMYY_APPID+"}】");
            }

            RequestPayloadDTO requestPayload = new RequestPayloadDTO();
            requestPayload.setRequestMethod("POST");

            Map<String,String> paramMap = Maps.newHashMap();
            paramMap.put("appid",appid);
            paramMap.put("apicode","SyncUser");
            Random random = new Random();
            paramMap.put("randcode",String.valueOf(random.nextInt()));
            paramMap.put("sign",getSign(paramMap,tenantId));
            paramMap.put("act","getUser");

            // page and pagesize are added after signing, so the sign does not cover them.
            paramMap.put("page",String.valueOf(page));
            paramMap.put("pagesize",String.valueOf(size));

            requestPayload.setRequestParamMap(paramMap);
            ResponsePayloadDTO responsePayload = interfaceInvokeSdk.invoke(tenantNum, INTERFACE_SERVER_CODE, INTERFACE_CODE, requestPayload);
            logger.info("===============获取人民医院员工对接返回结果，响应报文：{}", responsePayload.getPayload());
            UserParser.Response response = JSONUtil.toBean(responsePayload.getPayload(), UserParser.Response.class);

            String code = response.getReturn_code();
            // The first failed reply's message is not logged before the retry, unlike the unit
            // request.
            if (!StringUtil.equals(code,"OK")){
                responsePayload = interfaceInvokeSdk.invoke(tenantNum, INTERFACE_SERVER_CODE, INTERFACE_CODE, requestPayload);
                logger.info("===============二次获取人民医院员工信息对接返回结果，响应报文：{}", responsePayload.getPayload());
                response = JSONUtil.toBean(responsePayload.getPayload(), UserParser.Response.class);
                code = response.getReturn_code();
            }

            if (!StringUtil.equals(code,"OK")) {
                throw new CommonException("获取人民医院员工信息失败：" + response.getReturn_msg());
            }

            return response.getUserlist();
        }catch (Exception e){
            logger.error("===============获取人民医院员工信息调用失败===============");
            // Only the message is logged, so the stack trace of the original failure is not
            // recorded.
            logger.error(e.getMessage());
            throw new CommonException(e.getMessage());
        }
    }

    /**
     * 计算sign字段
     * @param paramMap
     * @return
     */
    private String getSign(Map<String,String> paramMap,Long tenantId){
        // The key is read on each call, and a new signer is created each time; a blank key throws
        // before any request is sent.
        String key = profileClient.getProfileValueByOptions(tenantId, null, null, SZRMYY_KEY);
        if (StringUtil.isBlank(key)) {
            logger.error("配置维护中不存在部门员工对接方提供的key信息,配置编码【{}】",SZRMYY_KEY);
            throw new CommonException("配置维护中不存在部门员工对接方提供的key信息,配置编码【{"+SZRMYY_KEY+"}】");
        }
        //接口调用密钥
        SzrmyySignatureUtils utils = new SzrmyySignatureUtils(key);
        return utils.getSign(paramMap);
    }
}
