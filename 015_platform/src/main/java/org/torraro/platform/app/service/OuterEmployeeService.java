package org.torraro.platform.app.service;

import io.pelnetro.core.domain.Page;
import io.pelnetro.mybatis.pagehelper.domain.PageRequest;

import java.util.List;

import org.torraro.platform.api.dto.OuterEmployeeBindEmployeeRequest;
import org.torraro.platform.api.dto.OuterEmployeeBindUserRequest;
import org.torraro.platform.api.dto.OuterEmployeeRequest;
import org.torraro.platform.api.dto.OuterEmployeeResponse;
import org.torraro.platform.api.dto.OuterUnitResponse;

/**
 * 外部系统人员信息(OuterEmployee)应用服务
 */

public interface OuterEmployeeService {

    /**
     * 分页查询
     *
     * @param pageRequest  分页参数
     * @param outerEmployeeRequest
     * @return Page<OuterEmployeeResponse>
     */
    Page<OuterEmployeeResponse> selectList(PageRequest pageRequest, OuterEmployeeRequest outerEmployeeRequest);

    /**
     * 根据主键查询
     *
     * @param id
     * @return org.torraro.platform.api.dto.OuterEmployeeResponse
     */
    OuterEmployeeResponse selectDetail(Long id);

    /**
     * 绑定用户
     *
     * @param request 请求
     */
    void bindUser(OuterEmployeeBindUserRequest request);

    /**
     * 解绑用户
     *
     * @param id 主键
     */
    void unBindUser(Long id);

    /**
     * 同步
     *
     * @param id 主键
     */
    void sync(Long id);

	/**
	 * 外部部门列表
	 * @param tenantId 租户id
	 * @return {@link OuterUnitResponse}
	 */
	List<OuterUnitResponse> outerUnitList(Long tenantId);

	/**
	 * 绑定员工
	 * @param request
	 */
	void bindEmployee(OuterEmployeeBindEmployeeRequest request);

	/**
	 * 解绑员工
	 * @param id
	 */
	void unBindEmployee(Long id);
}
