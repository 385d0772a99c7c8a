/*
 * Carries one data desensitization rule (its way, style, three parameters, validity dates and
 * creation time) and picks the currently applicable rule from a list. Null fields are left out of
 * JSON.
 */
package org.torraro.starter.driver.core.infra.vo;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonInclude;

import io.swagger.annotations.ApiModelProperty;

import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Optional;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import org.torraro.starter.driver.core.infra.util.DateUtil;

/**
 * <p> 数据脱敏规则 </p>
 *
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@JsonInclude(JsonInclude.Include.NON_NULL)
public class DataDesensitizeRuleVO {

    @ApiModelProperty(value = "数据安全权限分配ID")
    private Long assignId;
    @ApiModelProperty(value = "脱敏方式")
    private String desensitizeWay;
    @ApiModelProperty(value = "脱敏格式")
    private String desensitizeStyle;
    @ApiModelProperty(value = "参数1")
    private String param1;
    @ApiModelProperty(value = "参数2")
    private String param2;
    @ApiModelProperty(value = "参数3")
    private String param3;
    @ApiModelProperty(value = "数据安全策略 有效期从")
    @JsonFormat(pattern = "yyyy-MM-dd")
    private Date startDate;
    @ApiModelProperty(value = "数据安全策略 有效期至")
    @JsonFormat(pattern = "yyyy-MM-dd")
    private Date endDate;
    @ApiModelProperty(value = "创建时间")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss")
    private Date creationDate;
    private Integer staticFlag;
    private Boolean inWhitelist;

    /**
     * Keeps the rules that DateUtil.isEffectiveDate accepts for their start and end dates, fills a
     * missing creation date with the current time, and returns the rule created last. It returns
     * null if the list is empty or no rule is effective. The fill changes the caller's objects.
     * Example: effective rules created at 09:00 and 10:00 give the 10:00 one, but a third rule
     * with no creation date is stamped now and wins.
     */
    public static DataDesensitizeRuleVO effectiveRule(List<DataDesensitizeRuleVO> list){
        return list.stream()
                .filter(ddr -> DateUtil.isEffectiveDate(ddr.getStartDate(), ddr.getEndDate()))
                .peek(ddr -> ddr.setCreationDate(Optional.ofNullable(ddr.getCreationDate()).orElse(new Date())))
                .max(Comparator.comparing(DataDesensitizeRuleVO::getCreationDate))
                .orElse(null);
    }
}
