package org.torraro.plugin.platform.customize.app.service;

/**
 * 个性化管理系统数据修复
 *
 */
public interface CustomizeDataFixService {

    /**
     * 修复方案入口
     */
    void fixPlatformCustomize();
}
