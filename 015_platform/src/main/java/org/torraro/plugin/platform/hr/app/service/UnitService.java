package org.torraro.plugin.platform.hr.app.service;

/**
 * 组织应用服务
 */
public interface UnitService {
}
