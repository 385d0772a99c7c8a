/*
 * Resolves one field's metadata from a model's field list, fetched through CustomizeModelAdapter.
 * Each tenant and model list is cached in a HashMap for the life of the instance, so many field
 * lookups against one model cost a single adapter call.
 */
package org.torraro.plugin.platform.customize.infra.common;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.torraro.boot.customize.dto.ModelFieldMetaData;
import org.torraro.boot.customize.modeler.CustomizeModelAdapter;

/**
 * 一次处理内的业务模型字段缓存：同一模型只读一次
 */
public class ModelLocalCache {

    private final CustomizeModelAdapter customizeModelAdapter;
    private final Map<String, List<ModelFieldMetaData>> modelFields = new HashMap<>(16);

    public ModelLocalCache(CustomizeModelAdapter customizeModelAdapter) {
        this.customizeModelAdapter = customizeModelAdapter;
    }

    /**
     * 模型字段；组合模型编码不为空时在组合模型中找，找不到时返回空元数据（名称为 null）
     */
    public ModelFieldMetaData getModelField(String combineCode, String modelCode, String fieldCode, Long tenantId) {
        // A combined code wins whenever it is not blank. For example, combine C and model M query
        // C, while a blank combine and model M query M.
        String queryCode = StringUtils.isNotBlank(combineCode) ? combineCode : modelCode;
        // Keyed by tenant and the queried code. Lookups for different member models of the same
        // combined model therefore share one cached list.
        List<ModelFieldMetaData> fields = modelFields.computeIfAbsent(tenantId + ":" + queryCode,
                key -> customizeModelAdapter.queryModelFields(queryCode, tenantId));
        // A field matches on fieldCode, and its model code must be null, the requested model or
        // the queried code. The first match wins. With no match a new empty instance is returned,
        // never null.
        return fields.stream()
                .filter(field -> Objects.equals(field.getFieldCode(), fieldCode)
                        && (field.getModelCode() == null || Objects.equals(field.getModelCode(), modelCode)
                        || Objects.equals(field.getModelCode(), queryCode)))
                .findFirst().orElseGet(ModelFieldMetaData::new);
    }
}
