package org.torraro.platform.infra.mapper;

import io.pelnetro.mybatis.common.BaseMapper;

import org.torraro.platform.domain.entity.EmployeeExtend;

/**
 * 公共 员工扩展表
 */
public interface EmployeeExtendCommonMapper  extends BaseMapper<EmployeeExtend>{
}
