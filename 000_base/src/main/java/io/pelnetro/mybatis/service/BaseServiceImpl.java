package io.pelnetro.mybatis.service;

import org.torraro.mybatis.base.impl.BaseRepositoryImpl;

/**
 * 通用服务实现：提供与资源库相同的单表操作
 *
 * @param <T> 实体类型
 */
public abstract class BaseServiceImpl<T> extends BaseRepositoryImpl<T> {
}
