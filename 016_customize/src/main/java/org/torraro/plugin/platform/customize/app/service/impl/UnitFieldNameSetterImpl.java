/*
 * Resolves the display name of each platform field and tenant field in place, either for the
 * configuration screen or for rendering. Each field first gets its translated customized name and,
 * when it is a model field, the model's field name. A tenant field also takes the name of the
 * platform field with the same code as its extend name. Its final name is then chosen by its name
 * type. Platform fields are handled before tenant fields, so the extend names copied onto tenant
 * fields are already resolved. For a tenant other than the default, platform fields are then
 * relabelled as extended names.
 */
package org.torraro.plugin.platform.customize.app.service.impl;

import java.util.Map;
import java.util.Objects;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.torraro.boot.customize.dto.ModelFieldMetaData;
import org.torraro.boot.customize.modeler.CustomizeModelAdapter;
import org.torraro.core.base.BaseConstants;
import org.torraro.core.helper.LanguageHelper;
import org.torraro.plugin.platform.customize.app.service.UnitFieldNameSetter;
import org.torraro.plugin.platform.customize.domain.entity.BaseField;
import org.torraro.plugin.platform.customize.infra.common.ModelLocalCache;
import org.springframework.stereotype.Component;
import org.springframework.util.ObjectUtils;

@Component
public class UnitFieldNameSetterImpl implements UnitFieldNameSetter {

    @Resource
    private CustomizeModelAdapter customizeModelAdapter;

    @Override
    public void setFieldNameForConfig(Map<String, BaseField> platformFields, Map<String, BaseField> tenantFields, Long tenantId) {
        setFieldName(platformFields, tenantFields, false, tenantId);
    }

    @Override
    public void setFieldNameForRender(Map<String, BaseField> platformFields, Map<String, BaseField> tenantFields, Long tenantId) {
        setFieldName(platformFields, tenantFields, true, tenantId);
    }

    private void setFieldName(Map<String, BaseField> platformFields, Map<String, BaseField> tenantFields, boolean forRender, Long tenantId) {
        // One cache is built per call and shared by both loops, so repeated model lookups within
        // this call are reused.
        ModelLocalCache modelLocalCache = new ModelLocalCache(customizeModelAdapter);
        String lang = LanguageHelper.language();
        if (!ObjectUtils.isEmpty(platformFields)) {
            platformFields.forEach((code, unitField) -> {
                // The customized name is taken from the field's translations in the current
                // request language.
                setCuszFieldName(unitField, lang);

                if (unitField.isModelField()) {
                    setModelFieldName(tenantId, modelLocalCache, unitField);
                }

                // The name type is applied last, once the customized and model names that it may
                // choose from have been filled in.
                setFieldNameByFieldNameType(unitField, forRender);
            });
        }

        if (!ObjectUtils.isEmpty(tenantFields)) {
            tenantFields.forEach((code, configField) -> {
                setCuszFieldName(configField, lang);

                if (configField.isModelField()) {
                    setModelFieldName(tenantId, modelLocalCache, configField);
                }

                // The platform field here has already passed through the type-based step, so the
                // tenant field inherits its resolved name, not its raw one.
                setExtendFieldName(platformFields, code, configField);

                setFieldNameByFieldNameType(configField, forRender);
            });
        }
        // for a non-default tenant, platform field names are exposed as extended names
        if (!Objects.equals(tenantId, BaseConstants.DEFAULT_TENANT_ID) && !ObjectUtils.isEmpty(platformFields)) {
            platformFields.forEach((code, platformField) -> {
                platformField.setFieldNameType("EXTEND");
                // Runs after the tenant loop has read these names, and keeps each platform field's
                // resolved name both as its name and as its extend name.
                platformField.setExtendFieldName(platformField.getFieldName());
            });
        }
    }

    private void setCuszFieldName(BaseField field, String lang) {
        field.setCuszFieldName(field.getFieldNameFromTls(lang));
    }

    private void setExtendFieldName(Map<String, BaseField> platformFields, String code, BaseField configField) {
        if (!ObjectUtils.isEmpty(platformFields)) {
            BaseField platformField = platformFields.get(code);
            if (Objects.nonNull(platformField)) {
                configField.setExtendFieldName(platformField.getFieldName());
            }
        }
    }

    private void setModelFieldName(Long tenantId, ModelLocalCache modelLocalCache, BaseField unitField) {
        // Model metadata is looked up by combine code, model code and field code within the given
        // tenant.
        ModelFieldMetaData modelField = modelLocalCache.getModelField(unitField.getCombineCode(), unitField.getModelCode(),
                unitField.getFieldCode(), tenantId);
        unitField.setModelFieldName(modelField.getFieldName());
    }

    /**
     * Order of precedence: extend, then model, then default, then customize; a field matching none
     * of these keeps its current name.
     */
    private void setFieldNameByFieldNameType(BaseField field, boolean forRender) {
        if (field.isExtendTypeFieldName()) {
            field.setFieldName(field.getExtendFieldName());
        } else if (field.isModelTypeFieldName() && StringUtils.isNotEmpty(field.getModelFieldName())) {
            field.setFieldName(field.getModelFieldName());
        } else if (field.isDefaultTypeFieldName()) {
            // For rendering, a default-typed field gets a null name; for configuration, it shows
            // the customized name.
            if (forRender) {
                field.setFieldName(null);
            } else {
                field.setFieldName(field.getCuszFieldName());
            }
        } else if (field.isCustomizeTypeFieldName()) {
            field.setFieldName(field.getCuszFieldName());
        }
    }


}
