package org.torraro.boot.monitor.audit.data.handler.converter.column;

/**
 * 审计数据字段备注解析
 *
 */
public interface ColumnRemarkPartConverter extends ColumnRemarkConverter {

    /**
     * 解析组件名称
     *
     * @return 解析组件名称
     */
    String partName();
}
