/*
 * Builds the filter view for one unit and tenant: callers fill the system and user filter lists,
 * then processFilter decorates each filter in place with the full set of searchable fields. That
 * field set is the union of platform unit fields and tenant configured fields by alias, merged per
 * alias in dealField with tenant values overriding selected platform ones, and sorted by gridSeq.
 * Each filter then receives its own copy of the set, with its saved fields overlaid and marked
 * used. Visible fields flagged for merging are moved out of each filter's copy into the shared
 * mergeFieldList.
 */
package org.torraro.plugin.platform.customize.api.dto;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.torraro.boot.customize.dto.ModelFieldMetaData;
import org.torraro.boot.platform.lov.adapter.LovAdapter;
import org.torraro.core.helper.LanguageHelper;
import org.torraro.plugin.platform.customize.app.service.UnitFieldNameSetter;
import org.torraro.plugin.platform.customize.domain.entity.BaseField;
import org.torraro.plugin.platform.customize.domain.entity.ConfigField;
import org.torraro.plugin.platform.customize.domain.entity.ConfigFieldWidget;
import org.torraro.plugin.platform.customize.domain.entity.Filter;
import org.torraro.plugin.platform.customize.domain.entity.FilterField;
import org.torraro.plugin.platform.customize.domain.entity.UnitField;
import org.torraro.plugin.platform.customize.domain.entity.UnitFieldWidget;
import org.torraro.plugin.platform.customize.infra.common.ConfigLocalCache;
import org.torraro.plugin.platform.customize.infra.common.UnitLocalCache;
import org.torraro.plugin.platform.customize.infra.constant.CustomizeConstants;
import org.springframework.beans.BeanUtils;
import org.springframework.util.ObjectUtils;

public class FilterCompositeDTO {
    private List<Filter> systemFilters;
    private List<Filter> customFilters;
    /**
     * Holds the fields moved out by processMergeField; each filter-list pass that has filters
     * replaces it, so after processFilter it reflects the custom pass when custom filters exist,
     * otherwise the system pass.
     */
    private List<FilterField> mergeFieldList;
    public Integer sortedEnabled;


    public List<FilterField> getMergeFieldList() {
        return mergeFieldList;
    }

    public Integer getSortedEnabled() {
        return sortedEnabled;
    }

    public void setSortedEnabled(Integer sortedEnabled) {
        this.sortedEnabled = sortedEnabled;
    }

    public void setMergeFieldList(List<FilterField> mergeFieldList) {
        this.mergeFieldList = mergeFieldList;
    }

    public void setSystemFilters(List<Filter> systemFilters) {
        this.systemFilters = systemFilters;
    }

    public void setCustomFilters(List<Filter> customFilters) {
        this.customFilters = customFilters;
    }

    public List<Filter> getSystemFilters() {
        return systemFilters;
    }

    public List<Filter> getCustomFilters() {
        return customFilters;
    }

    /**
     * A null filter is ignored, and a null or empty list is swapped for a fresh one before the
     * add, so an empty list passed to the setter is not the one appended to.
     */
    public void addCustomFilter(Filter filter) {
        if (Objects.isNull(filter)) {
            return;
        }
        if(CollectionUtils.isEmpty(customFilters)){
            customFilters = new ArrayList<>(16);
        }
        customFilters.add(filter);
    }

    public void addSystemFilter(Filter filter) {
        if (Objects.isNull(filter)) {
            return;
        }
        if(CollectionUtils.isEmpty(systemFilters)){
            systemFilters = new ArrayList<>(16);
        }
        systemFilters.add(filter);
    }

    /**
     * The filter lists must be filled before this call; defaultFilter marks a system filter by
     * code and userDefaultFilter a custom one, with system filters processed first. If the unit
     * and tenant have no fields at all, all three lists become null, which drops any filters added
     * earlier.
     */
    public void processFilter(UnitLocalCache unitLocalCache,
                              ConfigLocalCache configLocalCache,
                              UnitFieldNameSetter unitFieldNameSetter,
                              String defaultFilter,
                              String userDefaultFilter,
                              LovAdapter lovAdapter,
                              Long tenantId, String unitCode){
        List<FilterField> allFilterField = getAllFilterField(unitLocalCache,
                configLocalCache,
                unitFieldNameSetter,
                lovAdapter,
                tenantId,
                unitCode);
        if (CollectionUtils.isEmpty(allFilterField)) {
            this.systemFilters = null;
            this.customFilters = null;
            this.mergeFieldList = null;
            return;
        }
        //组装过滤器Map
        Map<String,FilterField> fieldMap = allFilterField.stream().collect(Collectors.toMap(FilterField::getFieldAlias, v -> v,(k1,k2) -> k1));
        //处理系统过滤器
        processFilter(systemFilters,
                fieldMap,
                allFilterField,
                defaultFilter,
                lovAdapter,
                unitLocalCache,
                configLocalCache,
                unitCode);
        //处理用户过滤器
        processFilter(customFilters,
                fieldMap,
                allFilterField,
                userDefaultFilter,
                lovAdapter,
                unitLocalCache,
                configLocalCache,
                unitCode);
    }

    /**
     * Each filter gets its own shallow copies because later steps set usedFlag and remove entries
     * per filter; nested objects such as the widget stay shared between copies. A null or empty
     * list is returned unchanged.
     */
    private List<FilterField> copyFilterField(List<FilterField> fieldList){
        if(CollectionUtils.isEmpty(fieldList)){
            return fieldList;
        }
        return fieldList.stream().map(v -> {
            FilterField filterField = new FilterField();
            BeanUtils.copyProperties(v,filterField);
            return filterField;
        }).collect(Collectors.toList());
    }

    private void processFilter(List<Filter> filterList,Map<String,FilterField> fieldMap,List<FilterField> sortedAllField,
                               String defaultFilter,
                               LovAdapter lovAdapter,
                               UnitLocalCache unitLocalCache,
                               ConfigLocalCache configLocalCache,
                               String unitCode){
        if (CollectionUtils.isEmpty(filterList)) {
            return;
        }
        // Shared across every filter in this list and keyed by alias, so a merged field found in
        // several filters ends up once, taken from the last filter processed.
        Map<String, FilterField> mergeFieldMap = new HashMap<>(16);
        for (Filter filter : filterList) {
            // nullSafeEquals is also true when both values are null, so with no default code
            // given, a filter whose code is null is marked as the default.
            if (ObjectUtils.nullSafeEquals(filter.getFilterCode(),defaultFilter)) {
                filter.setDefaultFlag(CustomizeConstants.Flag.ENABLED_FLAG_Y);
            }
            // The order matters: the copy must exist before dealLangAndWdg overlays saved fields
            // onto it, and merged fields are removed only after that overlay.
            filter.setAllFields(copyFilterField(sortedAllField));
            dealLangAndWdg(filter, fieldMap);
            processMergeField(filter.getAllFields(),mergeFieldMap);
            if(CollectionUtils.isNotEmpty(filter.getAllFields())){
                filter.getAllFields().forEach(filterField -> {
                    // Default values are translated again only for the fields this filter uses,
                    // here with false, whereas the first build in getAllFilterField passes true.
                    if(CustomizeConstants.Flag.ENABLED_FLAG_Y.equals( filterField.getUsedFlag())){
                        filterField.translateDefaultValue(configLocalCache,
                                unitLocalCache,
                                lovAdapter,
                                unitCode,
                                false);
                    }
                });
            }
        }
        // This assignment replaces the list instead of appending to it, so the custom pass, run
        // second, overwrites the system pass's result.
        mergeFieldList = new ArrayList<>(mergeFieldMap.values());
    }


    private List<FilterField> getAllFilterField(UnitLocalCache unitLocalCache,ConfigLocalCache configLocalCache,UnitFieldNameSetter unitFieldNameSetter,LovAdapter lovAdapter,Long tenantId,String unitCode){
        List<FilterField> result = new ArrayList<>(64);
        Map<String, UnitField> unitFieldMap = unitLocalCache.getAllUnitField4FieldAlias(unitCode);
        Map<String, ConfigField> configFieldMap = configLocalCache.getAllConfigFields4FieldAlias(tenantId, unitCode);
        // The name setter receives BaseField maps that hold the same field objects as the two
        // source maps, so any name it sets on them is what dealField reads below.
        Map<String, BaseField> platformFields = new HashMap<>();
        Map<String, BaseField> tenantFields = new HashMap<>();
        unitFieldMap.forEach(platformFields::put);
        configFieldMap.forEach(tenantFields::put);
        unitFieldNameSetter.setFieldNameForRender(platformFields, tenantFields,tenantId);
        Set<String> fieldAliasSet = new HashSet<>(64);
        if(MapUtils.isNotEmpty(unitFieldMap)){
            fieldAliasSet.addAll(unitFieldMap.keySet());
        }
        if(MapUtils.isNotEmpty(configFieldMap)){
            fieldAliasSet.addAll(configFieldMap.keySet());
        }
        if(CollectionUtils.isEmpty(fieldAliasSet)){
            return Collections.emptyList();
        }
        for (String fieldAlias : fieldAliasSet) {
            UnitField unitField = unitFieldMap.get(fieldAlias);
            ConfigField configField = configFieldMap.get(fieldAlias);
            ModelFieldMetaData modelFieldMetaData = null;
            FilterField filterField = new FilterField();
            filterField.setTenantId(tenantId);
            filterField.setFieldAlias(fieldAlias);
            dealField(filterField,unitField,configField,modelFieldMetaData, LanguageHelper.language());
            filterField.translateDefaultValue(configLocalCache,
                    unitLocalCache,
                    lovAdapter,
                    unitCode,
                    true);
            filterField.dealLovInfo(lovAdapter);
            result.add(filterField);
        }
        // Sorted by gridSeq with nulls last, e.g. aliases a (2), b (null), c (1) come out as c, a,
        // b; fields with equal gridSeq keep the HashSet iteration order, which is not fixed.
        return result.stream().sorted(Comparator.comparing(FilterField::getGridSeq,Comparator.nullsLast(Integer::compareTo))).collect(Collectors.toList());
    }

    /**
     * Overlays a filter's saved fields onto its copy of all fields: each saved field whose alias
     * still exists takes the current settings from fieldMap, then replaces the matching entry in
     * allFields and is marked used, while every other entry is marked unused.
     */
    private void dealLangAndWdg(Filter filter, Map<String, FilterField> fieldMap) {
        // On this early return the loop below is skipped, so usedFlag stays as copied and the
        // default sort settings are kept as they are.
        if(Objects.isNull(filter)
                || CollectionUtils.isEmpty(filter.getFilterFields())
                ||MapUtils.isEmpty(fieldMap)){
            return;
        }
        //转换为当前语言
        filter.transformTl();
        Map<String, FilterField> usedFieldAlias = new HashMap<>(fieldMap.size());
        Iterator<FilterField> iterator = filter.getFilterFields().iterator();
        while (iterator.hasNext()){
            FilterField field = iterator.next();
            //判断数据库字段是否在map中
            if(!fieldMap.containsKey(field.getFieldAlias())){
                // A saved alias missing from the current fields is skipped, and the remaining
                // saved fields are still merged.
                continue;
            }
            //合并配置数据
            FilterField originFilterField = fieldMap.get(field.getFieldAlias());
            // Only these display and configuration attributes come from the current field; any
            // property not set here keeps the saved field's value.
            field.setGridSeq(originFilterField.getGridSeq());
            field.setShowFlag(originFilterField.getShowFlag());
            field.setWidget(originFilterField.getWidget());
            field.setFieldName(originFilterField.getFieldName());
            field.setDisplayField(originFilterField.getDisplayField());
            field.setValueField(originFilterField.getValueField());
            field.setCustomComparisonSet(originFilterField.getCustomComparisonSet());
            field.setModelId(originFilterField.getModelId());
            field.setFieldId(originFilterField.getFieldId());
            field.setSortedFlag(originFilterField.getSortedFlag());
            field.setLovInfo(originFilterField.getLovInfo());
            field.setFieldVisible(originFilterField.getFieldVisible());
            field.setFieldEditable(originFilterField.getFieldEditable());
            field.setHelpMessage(originFilterField.getHelpMessage());
            // A matched field is removed from the filter's own list, so afterwards getFilterFields
            // holds only saved aliases that no longer exist; a duplicate saved alias keeps the
            // later entry in the map.
            usedFieldAlias.put(field.getFieldAlias(), field);
            iterator.remove();
        }
        // Set only when the default sort field names one of this filter's fields and that field is
        // sortable.
        boolean defaultSortedFieldExist = false;
        for (FilterField item : filter.getAllFields()) {
            item.setUsedFlag(CustomizeConstants.Flag.ENABLED_FLAG_N);
            if (StringUtils.isNotBlank(filter.getDefaultSortedField())) {
                // The alias match ignores case, so a default of created_date matches CREATED_DATE,
                // but only if that field's current sortedFlag is Y.
                if(filter.getDefaultSortedField().equalsIgnoreCase(item.getFieldAlias()) && CustomizeConstants.Flag.ENABLED_FLAG_Y.equals(item.getSortedFlag())){
                    defaultSortedFieldExist = true;
                }
            }
            if (usedFieldAlias.containsKey(item.getFieldAlias())) {
                FilterField usedField  = usedFieldAlias.get(item.getFieldAlias());
                if(Objects.nonNull(usedField)){
                    // copyProperties copies every readable property, nulls included, which would
                    // overwrite the N set above, so the used flag is set to Y only after the copy.
                    BeanUtils.copyProperties(usedField, item);
                    item.setUsedFlag(CustomizeConstants.Flag.ENABLED_FLAG_Y);
                }
            }
        }
        // Both default sort settings are cleared when the named field is missing or has sortedFlag
        // other than Y.
        if (!defaultSortedFieldExist) {
            filter.setDefaultSortedOrder(null);
            filter.setDefaultSortedField(null);
        }
    }

    /**
     * Merges the platform unitField and the tenant configField for one alias into field; when both
     * exist the unit field is the base and configField overrides selected attributes, and when
     * only one exists it supplies everything.
     */
    private void dealField(FilterField field, UnitField unitField,ConfigField configField, ModelFieldMetaData modelField,String lang) {
        UnitFieldWidget widget = null;
        Map<String, Map<String, String>> tls = null;
        String comparison = null;
        String displayField = null;
        String valueField = null;
        Integer mergeFlag = null;
        Integer gridSeq = null;
        Integer sortedFlag = null;
        Integer fieldVisible = null;
        Integer fieldEditable = null;
        String fieldCode = null;
        String modelCode = null;
        String fieldName = null;
        if (Objects.nonNull(unitField)) {
            modelCode = unitField.getModelCode();
            fieldCode = unitField.getFieldCode();
            displayField = unitField.getDisplayField();
            valueField = unitField.getValueField();
            // A missing widget becomes an empty one so the overrides below can write to it; an
            // existing widget is the unit field's own object, so those setters change that object.
            widget = Objects.isNull(unitField.getWidget()) ? new UnitFieldWidget() : unitField.getWidget();
            mergeFlag = unitField.getMergeFlag();
            gridSeq = unitField.getGridSeq();
            tls = unitField.get_tls();
            fieldName = unitField.getFieldName();
            comparison = unitField.getWhereOption();
            sortedFlag = unitField.getSortedFlag();
            fieldVisible = unitField.getFieldVisible();
            fieldEditable = unitField.getFieldEditable();
            // gridSeq, mergeFlag, fieldEditable, the translation map and fieldName are taken from
            // configField even when its value is null.
            if(Objects.nonNull(configField)){
                gridSeq = configField.getGridSeq();
                mergeFlag = configField.getMergeFlag();
                fieldEditable = configField.getFieldEditable();
                tls = configField.get_tls();
                fieldName = configField.getFieldName();
                // The tenant can only turn sorting off: unit Y with config N gives N, while unit N
                // with config Y stays N.
                if(Objects.nonNull(sortedFlag) && CustomizeConstants.Flag.ENABLED_FLAG_Y.equals(sortedFlag) && Objects.nonNull(configField.getSortedFlag()) && CustomizeConstants.Flag.ENABLED_FLAG_N.equals(configField.getSortedFlag())){
                    sortedFlag = configField.getSortedFlag();
                }
                // An empty tenant comparison keeps the unit's option instead of clearing it.
                if(StringUtils.isNotEmpty(configField.getWhereOption())){
                    comparison = configField.getWhereOption();
                }
                // Each widget attribute is overridden only when the tenant value is non-null or
                // non-blank, so a partly filled tenant widget keeps the other unit values.
                if(Objects.nonNull(configField.getWidget())){
                    widget.setMultipleFlag(Objects.nonNull(configField.getWidget().getMultipleFlag()) ? configField.getWidget().getMultipleFlag() : widget.getMultipleFlag());
                    widget.setSourceCode(StringUtils.isNotBlank(configField.getWidget().getSourceCode()) ? configField.getWidget().getSourceCode() : widget.getSourceCode());
                    widget.setDateFormat(StringUtils.isNotBlank(configField.getWidget().getDateFormat()) ? configField.getWidget().getDateFormat(): widget.getDateFormat());
                }
                // The tenant's visibility applies only when the unit value is Y or DEFAULT; any
                // other unit value, null included, is kept.
                if(CustomizeConstants.Flag.ENABLED_FLAG_Y.equals(fieldVisible) || CustomizeConstants.Flag.ENABLED_FLAG_DEFAULT.equals(fieldVisible)){
                    fieldVisible = configField.getVisible();
                }
            }
        }else if (Objects.nonNull(configField)) {
            gridSeq = configField.getGridSeq();
            mergeFlag = configField.getMergeFlag();
            modelCode = configField.getModelCode();
            fieldCode = configField.getFieldCode();
            displayField = configField.getDisplayField();
            valueField = configField.getValueField();
            tls = configField.get_tls();
            fieldName = configField.getFieldName();
            comparison = configField.getWhereOption();
            sortedFlag = configField.getSortedFlag();
            fieldVisible = configField.getVisible();
            fieldEditable = configField.getFieldEditable();
            // With only a tenant field, its widget (or an empty one when absent) is converted to
            // the unit widget type so field always carries a UnitFieldWidget.
            ConfigFieldWidget fieldWidget = Objects.isNull(configField.getWidget()) ? new ConfigFieldWidget() : configField.getWidget();
            widget = fieldWidget.transform2UnitFieldWdg();
        }
        // A field flagged for merging is not shown on its own: mergeFlag Y gives showFlag N, and
        // any other value, null included, gives Y.
        field.setShowFlag(CustomizeConstants.Flag.ENABLED_FLAG_Y.equals(mergeFlag) ? CustomizeConstants.Flag.ENABLED_FLAG_N : CustomizeConstants.Flag.ENABLED_FLAG_Y);
        field.setWidget(widget);
        field.processComparison(comparison);
        field.setGridSeq(gridSeq);
        field.setDisplayField(displayField);
        field.setValueField(valueField);
        field.setModelCode(modelCode);
        field.setFieldCode(fieldCode);
        field.setSortedFlag(sortedFlag);
        // DEFAULT is resolved to Y here; any other value, null included, is stored as is.
        field.setFieldVisible(CustomizeConstants.Flag.ENABLED_FLAG_DEFAULT.equals(fieldVisible) ? CustomizeConstants.Flag.ENABLED_FLAG_Y : fieldVisible);
        // A null or -1 value becomes 1; e.g. 0 is kept as 0.
        field.setFieldEditable(!ObjectUtils.nullSafeEquals(fieldEditable,-1) && !Objects.isNull(fieldEditable) ? fieldEditable : 1);
        field.setFieldName(fieldName);
        // The help text is read from the "helpMessage" entry for the current language; without
        // that entry the help message is left unset, and a missing language yields null.
        if(MapUtils.isNotEmpty(tls) && tls.containsKey("helpMessage")){
            field.setHelpMessage(tls.get("helpMessage").get(lang));
        }
    }

    /**
     * Moves fields with showFlag N and fieldVisible Y, which are the visible fields whose
     * mergeFlag was Y, from the filter's list into the shared map; merged fields that are not
     * visible stay in the list.
     */
    private void processMergeField(List<FilterField>  fieldList, Map<String, FilterField> mergeFieldMap) {
        if (CollectionUtils.isNotEmpty(fieldList)) {
            Iterator<FilterField> iterator = fieldList.iterator();
            while (iterator.hasNext()) {
                FilterField field = iterator.next();
                if (CustomizeConstants.Flag.ENABLED_FLAG_N.equals(field.getShowFlag()) && CustomizeConstants.Flag.ENABLED_FLAG_Y.equals(field.getFieldVisible())) {
                    mergeFieldMap.put(field.getFieldAlias(), field);
                    iterator.remove();
                }
            }
        }
    }




}
