/*
 * Names one field of a business model by model code, field code and display name.
 */
package org.torraro.boot.customize.dto;

import lombok.Getter;
import lombok.Setter;

/**
 * 业务模型字段的元数据
 */
@Getter
@Setter
public class ModelFieldMetaData {

    private String modelCode;
    private String fieldCode;
    private String fieldName;
}
