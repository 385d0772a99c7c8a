/*
 * Lists the kinds of display an audited field value can be given.
 */
package org.torraro.boot.monitor.audit.data.dto;

/**
 * 审计字段展示类型
 *
 */
public enum DisplayType {
    STRING,
    DATE,
    NUMBER,
    LOV;
}
