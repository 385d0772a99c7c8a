package org.torraro.boot.customize.modeler;

import java.util.List;

import org.torraro.boot.customize.dto.ModelFieldMetaData;

/**
 * 个性化读取业务模型的适配器
 */
public interface CustomizeModelAdapter {

    /**
     * 模型（或组合模型）下的字段
     *
     * @param modelCode 模型编码
     * @param tenantId  租户ID
     * @return 字段，模型不存在时为空
     */
    List<ModelFieldMetaData> queryModelFields(String modelCode, Long tenantId);
}
