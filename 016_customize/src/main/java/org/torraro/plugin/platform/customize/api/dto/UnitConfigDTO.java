package org.torraro.plugin.platform.customize.api.dto;

/**
 * 给前端的单元配置
 */
public class UnitConfigDTO {
}
