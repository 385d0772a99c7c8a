package org.torraro.boot.monitor.audit.data.handler.converter.recode;

/**
 * 部分实现注释：部分实现注释，增强用户扩展替换指定注释
 *
 */
public interface RecodeRemarkPartConverter extends RecodeRemarkConverter {
    /**
     * 注释部分名称
     * @return 注释部分名称
     */
    String partName();
}
