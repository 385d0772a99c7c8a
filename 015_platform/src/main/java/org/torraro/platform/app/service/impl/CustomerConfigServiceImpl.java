/*
 * An upsert service for customization config records. Reads default to a read-only transaction at
 * class level, and saveData overrides that with a writable transaction that rolls back on any
 * exception.
 */
package org.torraro.platform.app.service.impl;

import org.torraro.platform.app.service.CustomerConfigService;
import org.torraro.platform.domain.entity.CustomerConfig;
import org.torraro.platform.domain.repository.CustomerConfigRepository;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 定制化配置功能应用服务实现
 *
 */
@Service
@Transactional(readOnly = true)
public class CustomerConfigServiceImpl implements CustomerConfigService {
    @Autowired
    private CustomerConfigRepository customerConfigRepository;

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void saveData(CustomerConfig customerConfig) {
        // A null id means insert; any other id updates the row with that primary key.
        // updateByPrimaryKey is the non-selective form, so null fields are written as nulls.
        if (customerConfig.getId() == null) {
            customerConfigRepository.insert(customerConfig);
        } else {
            customerConfigRepository.updateByPrimaryKey(customerConfig);
        }
    }
}
