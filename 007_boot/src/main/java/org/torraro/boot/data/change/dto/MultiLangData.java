/*
 * Holds one multi-language attribute name and its map of string values. Both fields are
 * package-private, so code in this package can read or replace them without the accessors.
 */
package org.torraro.boot.data.change.dto;

import java.util.HashMap;

/**
 * 保存多语言相关信息
 * 结果类
 */
public class MultiLangData {
    String multiLangAttribute;
    HashMap<String, String> multiLangAttribValue;


    public String getMultiLangAttribute() {
        return multiLangAttribute;
    }

    public void setMultiLangAttribute(String multiLangAttribute) {
        this.multiLangAttribute = multiLangAttribute;
    }

    public HashMap<String, String> getMultiLangAttribValue() {
        return multiLangAttribValue;
    }

    public void setMultiLangAttribValue(HashMap<String, String> multiLangAttribValue) {
        this.multiLangAttribValue = multiLangAttribValue;
    }
}
