/*
 * Region mapped to the same hpfm_region table with one extra property, showOrder, stored in the
 * generic attribute15 column, and carrying the multi-language and audit annotations.
 */
package org.torraro.platform.domain.entity;

import com.fasterxml.jackson.annotation.JsonInclude;

import io.pelnetro.mybatis.annotation.ModifyAudit;
import io.pelnetro.mybatis.annotation.MultiLanguage;
import io.pelnetro.mybatis.annotation.VersionAudit;
import io.swagger.annotations.ApiModelProperty;

import javax.persistence.Column;
import javax.persistence.Table;

/**
 * <p>
 * 级联区域扩展表 支持多语言，添加了展示顺序功能
 * </p>
 */
@VersionAudit
@ModifyAudit
@MultiLanguage
@JsonInclude(value = JsonInclude.Include.NON_NULL)
@Table(name = "hpfm_region")
public class RegionExtendEntity extends Region {

    /**
     * The constant holds the property name showOrder, not the column name attribute15.
     */
    public static final String FIELD_attribute_15 = "showOrder";

    @Column(name = "attribute15")
    @ApiModelProperty("拓展字段 展示顺序，从小到大排序")
    private String showOrder;

    public String getShowOrder() {
        return showOrder;
    }

    public void setShowOrder(String showOrder) {
        this.showOrder = showOrder;
    }

    /**
     * Prints only showOrder; no fields of Region appear.
     */
    @Override
    public String toString() {
        return "RegionExtendEntity(showOrder=" + getShowOrder() + ")";
    }
}
