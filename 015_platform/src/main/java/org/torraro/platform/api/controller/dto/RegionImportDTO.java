/*
 * Holds one region record for import: code, name, parent code, index, flag, currency codes and
 * sort order as strings, plus an integer enabled flag. Jackson leaves out null fields when it
 * writes this object as JSON. Every member is a plain get or set except getShowOrder, which gives
 * a missing sort order a default value.
 */
package org.torraro.platform.api.controller.dto;

import com.fasterxml.jackson.annotation.JsonInclude;

import io.swagger.annotations.ApiModelProperty;

/**
 * @Description 地区定义维护导入
 **/
@JsonInclude(value = JsonInclude.Include.NON_NULL)
public class RegionImportDTO {
    @ApiModelProperty(value = "编码")
    private String code;

    @ApiModelProperty(value = "名称")
    private String name;

    @ApiModelProperty(value = "父级编码")
    private String parentCode;

    @ApiModelProperty(value = "索引")
    private String quickIndex;

    @ApiModelProperty(value = "是否允许新增数据")
    private String flag;

    @ApiModelProperty(value = "启用：1，禁用：0")
    private Integer enabledFlag;

    /**
     * Currency codes are kept as one string; this class does not split or check them.
     */
    @ApiModelProperty(value = "币种")
    private String currencyCodes;

    @ApiModelProperty(value = "排序")
    private String showOrder;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParentCode() {
        return parentCode;
    }

    public void setParentCode(String parentCode) {
        this.parentCode = parentCode;
    }

    public String getQuickIndex() {
        return quickIndex;
    }

    public void setQuickIndex(String quickIndex) {
        this.quickIndex = quickIndex;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public Integer getEnabledFlag() {
        return enabledFlag;
    }

    public void setEnabledFlag(Integer enabledFlag) {
        this.enabledFlag = enabledFlag;
    }

    public String getCurrencyCodes() {
        return currencyCodes;
    }

    public void setCurrencyCodes(String currencyCodes) {
        this.currencyCodes = currencyCodes;
    }

    public String getShowOrder() {
        // The getter writes "0" into the field when it is null, so the field stays filled after
        // the first call. Jackson reads values through getters, so a null sort order is written
        // out as "0" even under NON_NULL.
        if(showOrder == null){
            showOrder = "0";
        }
        return showOrder;
    }

    public void setShowOrder(String showOrder) {
        this.showOrder = showOrder;
    }
}
