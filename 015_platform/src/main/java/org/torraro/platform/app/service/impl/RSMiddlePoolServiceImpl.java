/*
 * Fetches a tenant's employee execution records from a remote interface through InterfaceInvokeSdk
 * and maps them into EmployeeExecuteRSSyncDTO objects. listEmployeeExecuteRSData looks up the
 * tenant number with EmployeeCommonMapper and builds a GET request with page set to -1. It takes
 * the server and interface codes from configMap, or uses the class constants, then parses the JSON
 * reply and passes its "content" list to convertEmployeeExecuteRSSync. Any failure in the call or
 * parsing is logged and rethrown as CommonException, so callers get either a list or an exception.
 */
package org.torraro.platform.app.service.impl;

import com.alibaba.druid.support.json.JSONUtils;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import io.pelnetro.core.exception.CommonException;

import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.torraro.boot.interfaces.sdk.dto.RequestPayloadDTO;
import org.torraro.boot.interfaces.sdk.dto.ResponsePayloadDTO;
import org.torraro.boot.interfaces.sdk.invoke.InterfaceInvokeSdk;
import org.torraro.platform.api.dto.EmployeeExecuteRSSyncDTO;
import org.torraro.platform.app.service.MiddlePoolService;
import org.torraro.platform.infra.common.EmployeeSyncConfigCodeEnum;
import org.torraro.platform.infra.mapper.EmployeeCommonMapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional(readOnly = true)
public class RSMiddlePoolServiceImpl implements MiddlePoolService{

    private static final Logger logger = LoggerFactory.getLogger(RSMiddlePoolServiceImpl.class);

    /**
     * Fallback server code, used when configMap has no non-null value under the config code of
     * EmployeeSyncConfigCodeEnum.SERVERCODE.
     */
    private final String SERVERCODE = "XZGY-TYDJ";
    /**
     * Fallback interface code, used when configMap has no non-null value under the config code of
     * EmployeeSyncConfigCodeEnum.EXECUTEINTERFACECODE.
     */
    private final String EXECUTEINTERFACECODE = "OA2CW_YHB";

    @Autowired
    private EmployeeCommonMapper employeeCommonMapper;

    @Autowired
    private InterfaceInvokeSdk interfaceInvokeSdk;


    public List<EmployeeExecuteRSSyncDTO> listEmployeeExecuteRSData(Long tenantId, Map<String, String> configMap) {
        List<EmployeeExecuteRSSyncDTO> executeRSSyncDTOList = Lists.newArrayList();
        String tenantNum = employeeCommonMapper.getTenantNum(tenantId);
        RequestPayloadDTO requestPayload = new RequestPayloadDTO();
        requestPayload.setRequestMethod("GET");
        EmployeeExecuteRSSyncDTO executeRSSyncDTO = new EmployeeExecuteRSSyncDTO();
        Map<String, String> paramMap = Maps.newHashMap();
        paramMap.put("page", "-1");
        requestPayload.setRequestParamMap(paramMap);
        requestPayload.setPayload(executeRSSyncDTO.toString());
        logger.info("===============获取组织人事对接执行列表===============");
        String useServerCode = null;
        String useExecuteInterfaceCode = null;
        // An entry overrides the default only when its value is non-null; an empty string from
        // configMap is still used as the code.
        if (configMap.get(EmployeeSyncConfigCodeEnum.SERVERCODE.getConfigCode()) != null) {
            useServerCode = configMap.get(EmployeeSyncConfigCodeEnum.SERVERCODE.getConfigCode());
        } else {
            useServerCode = SERVERCODE;
        }
        if (configMap.get(EmployeeSyncConfigCodeEnum.EXECUTEINTERFACECODE.getConfigCode()) != null) {
            useExecuteInterfaceCode = configMap.get(EmployeeSyncConfigCodeEnum.EXECUTEINTERFACECODE.getConfigCode());
        } else {
            useExecuteInterfaceCode = EXECUTEINTERFACECODE;
        }
        try {
            // The invoke, parse and conversion all sit inside the try, so a null payload, a JSON
            // root that is not an object or a "content" that is not a list all end in the catch
            // and surface as CommonException.
            ResponsePayloadDTO responsePayload = interfaceInvokeSdk.invoke(tenantNum, useServerCode, useExecuteInterfaceCode, requestPayload);
            logger.info("===============获取组织人事对接返回结果，响应报文：{}",responsePayload.getPayload());
            Map parse = (Map) JSONUtils.parse(responsePayload.getPayload());
            // A missing "content" key gives null here, which convertEmployeeExecuteRSSync turns
            // into an empty list.
            List<Map<String,Object>> tempList = (List) parse.get("content");
            executeRSSyncDTOList = this.convertEmployeeExecuteRSSync(tempList);
            return executeRSSyncDTOList;
        }catch (Exception e) {
            logger.error("===============获取组织人事对接信息调用失败===============");
            logger.error(e.getMessage());
            // 调用异常抛出异常
            throw new CommonException(e.getMessage());
        }
    }

    /**
     * Builds one DTO per map, in input order, from seven keys; a null or empty list yields an
     * empty list rather than null.
     */
    private List<EmployeeExecuteRSSyncDTO> convertEmployeeExecuteRSSync(List<Map<String,Object>> list) {
        List<EmployeeExecuteRSSyncDTO> executeRSSyncDTOList = Lists.newArrayList();
        if(CollectionUtils.isNotEmpty(list)) {
            for (Map<String,Object> budgetExecute : list) {
                EmployeeExecuteRSSyncDTO dto = new EmployeeExecuteRSSyncDTO();
                // getOrDefault substitutes "" only when a key is absent, so an absent field
                // becomes "" while a key present with a JSON null stays null through
                // getStringValue.
                dto.setXm((getStringValue(budgetExecute.getOrDefault("xm",""))));
                dto.setBmmc(getStringValue(budgetExecute.getOrDefault("bmmc","")));
                dto.setJgdm(getStringValue(budgetExecute.getOrDefault("jgdm","")));
                dto.setLxdh(getStringValue(budgetExecute.getOrDefault("lxdh","")));
                dto.setDzyx(getStringValue(budgetExecute.getOrDefault("dzyx","")));
                dto.setZgh(getStringValue(budgetExecute.getOrDefault("zgh","")));
                dto.setSfbmfzr(getStringValue(budgetExecute.getOrDefault("sfbmfzr","")));
                executeRSSyncDTOList.add(dto);
            }
        }
        return executeRSSyncDTOList;
    }

    /**
     * Returns null for null and String.valueOf otherwise, so a numeric JSON value such as 42 is
     * stored as "42".
     */
    private String getStringValue(Object orDefault) {
        if (orDefault == null) {
            return null;
        }
        return String.valueOf(orDefault);
    }

}
