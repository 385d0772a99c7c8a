/*
 * Declares one operation: saving a single customer configuration entity.
 */
package org.torraro.platform.app.service;

import org.torraro.platform.domain.entity.CustomerConfig;

/**
 * 客户信息配置(CustomerConfig) 应用服务
 *
 */
public interface CustomerConfigService  {

    void saveData(CustomerConfig customerConfig);


}
