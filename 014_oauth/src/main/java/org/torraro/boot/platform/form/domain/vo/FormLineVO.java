package org.torraro.boot.platform.form.domain.vo;

import lombok.Data;

/**
 * 表单行
 */
@Data
public class FormLineVO {

    /**
     * 行编码，即表单数据的字段名
     */
    private String itemCode;
    /**
     * 行类型，如 TEXT、PASSWORD
     */
    private String itemTypeCode;
}
