/*
 * Declares the operations on employee difference rows: fetch one by key, page with a request
 * filter, setSysUnitName on a returned page, and refresh one row by id.
 */
package org.torraro.platform.app.service;

import io.pelnetro.core.domain.Page;
import io.pelnetro.mybatis.pagehelper.domain.PageRequest;

import org.torraro.platform.api.dto.EmployeeRsDiffRequest;
import org.torraro.platform.api.dto.EmployeeRsDiffResponse;

/**
 * (EmployeeRsDiff)应用服务
 */

public interface EmployeeRsDiffService {

	EmployeeRsDiffResponse selectByPrimary(Long id);

	Page<EmployeeRsDiffResponse> selectList(PageRequest pageRequest, EmployeeRsDiffRequest employeeRsDiffRequest);

	void setSysUnitName(Page<EmployeeRsDiffResponse> result);

	void refresh(Long id);
}
