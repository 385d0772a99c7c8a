/*
 * Plain holder pairing a list of EmployeeExecuteRSSyncDTO records with a string-to-string map. Its
 * setters keep the passed references without copying, and Jackson omits whichever of the two is
 * null.
 */
package org.torraro.platform.api.dto;

import com.fasterxml.jackson.annotation.JsonInclude;

import io.swagger.annotations.ApiModel;

import java.util.List;
import java.util.Map;

/**
 * 人事系统获取的数据
 */
@ApiModel("人事系统获取的数据")
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class RsEmloyeeSyncToIamDTO {

    private List<EmployeeExecuteRSSyncDTO>  rsSyncDTOS;
    private Map<String,String> configMap;

    public List<EmployeeExecuteRSSyncDTO> getRsSyncDTOS() {
        return rsSyncDTOS;
    }

    public void setRsSyncDTOS(List<EmployeeExecuteRSSyncDTO> rsSyncDTOS) {
        this.rsSyncDTOS = rsSyncDTOS;
    }

    public Map<String, String> getConfigMap() {
        return configMap;
    }

    public void setConfigMap(Map<String, String> configMap) {
        this.configMap = configMap;
    }

    @Override
    public String toString() {
        // Uses string concatenation, so a null list or map prints as "null" and list elements
        // appear through their own toString.
        return "RsEmloyeeSyncToIamDTO{" +
                "rsSyncDTOS=" + rsSyncDTOS +
                ", configMap=" + configMap +
                '}';
    }
}
