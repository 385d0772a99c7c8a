/*
 * Maps one field of a filter view in hpfm_cusz_filter_field; only id through proDefaultFlag are
 * columns, and the transient rest is merged in from unit and tenant field setup. processComparison
 * turns a comma list of allowed operators into an ordered set and picks a default. dealLovInfo
 * fetches value-set details for the widget. translateDefaultValue settles the default value and
 * its meaning. The last two read widget, so set it before calling them.
 */
package org.torraro.plugin.platform.customize.domain.entity;

import com.fasterxml.jackson.annotation.JsonInclude;

import lombok.Getter;
import lombok.Setter;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.apache.commons.lang3.StringUtils;
import org.torraro.boot.platform.lov.adapter.LovAdapter;
import org.torraro.boot.platform.lov.dto.LovDTO;
import org.torraro.plugin.platform.customize.infra.common.ConfigLocalCache;
import org.torraro.plugin.platform.customize.infra.common.UnitLocalCache;

/**
 * 筛选视图中的字段；除保存的值外，其余属性在展示时由单元字段与租户配置合并得来
 */
@Getter
@Setter
@JsonInclude(JsonInclude.Include.NON_NULL)
@Table(name = "hpfm_cusz_filter_field")
public class FilterField {

    @Id
    @GeneratedValue
    private Long id;
    private Long filterId;
    private Long tenantId;
    private String fieldAlias;
    private Integer fixedFlag;
    private Integer rank;
    private String defaultValue;
    private String comparison;
    private Integer proDefaultFlag;
    @Transient
    private String defaultValueMeaning;
    @Transient
    private Map<String, Map<String, String>> _tls;
    @Transient
    private Integer gridSeq;
    @Transient
    private Integer showFlag;
    @Transient
    private Integer usedFlag;
    @Transient
    private UnitFieldWidget widget;
    @Transient
    private String fieldName;
    @Transient
    private String displayField;
    @Transient
    private String valueField;
    @Transient
    private Set<String> customComparisonSet;
    @Transient
    private Long modelId;
    @Transient
    private Long fieldId;
    @Transient
    private String modelCode;
    @Transient
    private String fieldCode;
    @Transient
    private Integer sortedFlag;
    @Transient
    private LovDTO lovInfo;
    @Transient
    private Integer fieldVisible;
    @Transient
    private Integer fieldEditable;
    @Transient
    private String helpMessage;
    @Transient
    private FieldConditionHeader defaultValueCon;
    @Transient
    private String importUniqueKey;

    /**
     * 可选比较符：以逗号分隔，如 "=,like"；未选比较符时取第一个
     */
    public void processComparison(String whereOption) {
        if (StringUtils.isBlank(whereOption)) {
            customComparisonSet = null;
            return;
        }
        // Splits on commas, trims each part and drops empty parts, keeping first-seen order with
        // no duplicates: " = , like,,in,like" gives {=, like, in}.
        customComparisonSet = Arrays.stream(whereOption.split(",")).map(String::trim).filter(StringUtils::isNotEmpty)
                .collect(Collectors.toCollection(LinkedHashSet::new));
        // A comparison that is already chosen is kept. With the set above and no comparison, it
        // becomes "="; a string of commas alone gives an empty set and leaves comparison as it
        // was.
        if (StringUtils.isBlank(comparison) && !customComparisonSet.isEmpty()) {
            comparison = customComparisonSet.iterator().next();
        }
    }

    /**
     * 控件有值集来源时带上值集信息
     */
    public void dealLovInfo(LovAdapter lovAdapter) {
        // Without a widget or a non-blank source code, lovInfo keeps whatever value it already
        // had.
        if (widget != null && StringUtils.isNotBlank(widget.getSourceCode())) {
            lovInfo = lovAdapter.queryLovInfo(widget.getSourceCode(), tenantId);
        }
    }

    /**
     * 翻译默认值：fromField 为 true 时默认值取字段定义（租户配置优先，其次单元字段），否则用筛选中保存的值；
     * 控件有值集来源时按值集取含义
     */
    public void translateDefaultValue(ConfigLocalCache configLocalCache, UnitLocalCache unitLocalCache, LovAdapter lovAdapter,
                                      String unitCode, boolean fromField) {
        if (fromField) {
            // Both lookups go through per-unit maps keyed by field alias, so an alias missing from
            // either map simply yields null.
            ConfigField configField = configLocalCache.getAllConfigFields4FieldAlias(tenantId, unitCode).get(fieldAlias);
            UnitField unitField = unitLocalCache.getAllUnitField4FieldAlias(unitCode).get(fieldAlias);
            // A tenant config default wins when it is non-null, even if empty. Otherwise a unit
            // field default replaces the saved value, even when that default is null. If neither
            // field exists, the saved default stays.
            if (configField != null && configField.getDefaultValue() != null) {
                defaultValue = configField.getDefaultValue();
            } else if (unitField != null) {
                defaultValue = unitField.getDefaultValue();
            }
        }
        // There is no lookup for a blank default or a widget without a source code; in those cases
        // the meaning is the raw value.
        if (StringUtils.isBlank(defaultValue) || widget == null || StringUtils.isBlank(widget.getSourceCode())) {
            defaultValueMeaning = defaultValue;
            return;
        }
        String meaning = lovAdapter.queryLovMeaning(widget.getSourceCode(), tenantId, defaultValue);
        // A value that the list does not translate falls back to the raw value, so
        // defaultValueMeaning is null only when defaultValue is null.
        defaultValueMeaning = Objects.isNull(meaning) ? defaultValue : meaning;
    }
}
