/*
 * Declares two operations that set field names on maps of BaseField keyed by string, one for
 * configuration and one for rendering.
 */
package org.torraro.plugin.platform.customize.app.service;

import java.util.Map;

import org.torraro.plugin.platform.customize.domain.entity.BaseField;

public interface UnitFieldNameSetter {

    /**
     * Both methods take the target map, a unit field map and a tenant id.
     */
    void setFieldNameForConfig(Map<String, BaseField> configFields, Map<String, BaseField> unitFieldMap, Long tenantId);

    void setFieldNameForRender(Map<String, BaseField> renderFields, Map<String, BaseField> unitFieldMap, Long tenantId);
}
