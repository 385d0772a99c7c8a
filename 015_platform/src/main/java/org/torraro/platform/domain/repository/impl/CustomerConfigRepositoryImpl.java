/*
 * Returns the most recent customer configuration from CustomerConfigMapper and never returns null:
 * when the mapper finds no row, a new, empty CustomerConfig is returned, so a null check cannot
 * tell callers that no configuration exists.
 */
package org.torraro.platform.domain.repository.impl;

import java.util.Optional;

import javax.annotation.Resource;

import org.torraro.mybatis.base.impl.BaseRepositoryImpl;
import org.torraro.platform.domain.entity.CustomerConfig;
import org.torraro.platform.domain.repository.CustomerConfigRepository;
import org.torraro.platform.infra.mapper.CustomerConfigMapper;
import org.springframework.stereotype.Component;

@Component
public class CustomerConfigRepositoryImpl extends BaseRepositoryImpl<CustomerConfig> implements CustomerConfigRepository {
    @Resource
    private CustomerConfigMapper customerConfigMapper;

    @Override
    public CustomerConfig selectLatestOne() {
        CustomerConfig customerConfig = customerConfigMapper.selectLatestOne();
        return Optional.ofNullable(customerConfig).orElse(new CustomerConfig());
    }
}
