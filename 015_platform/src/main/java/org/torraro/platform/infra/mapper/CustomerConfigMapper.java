package org.torraro.platform.infra.mapper;

import io.pelnetro.mybatis.common.BaseMapper;

import org.torraro.platform.domain.entity.CustomerConfig;

/**
 * <p>
 * hr客户端配置 Mapper 接口
 * </p>
 */
public interface CustomerConfigMapper extends BaseMapper<CustomerConfig> {

    /**
     * 查询最新的一条数据
     * @return 对象
     */
    CustomerConfig selectLatestOne();
}
