/*
 * Declares the operations on employee difference rows: fetch one by key, page through rows with a
 * request filter, refresh one by id, and setSysData, which takes a page and returns nothing.
 */
package org.torraro.platform.app.service;

import io.pelnetro.core.domain.Page;
import io.pelnetro.mybatis.pagehelper.domain.PageRequest;

import org.torraro.platform.api.dto.EmployeeBjetyyDiffRequest;
import org.torraro.platform.api.dto.EmployeeBjetyyDiffResponse;

/**
 * (EmployeeBjetyyDiff)应用服务
 */

public interface EmployeeBjetyyDiffService {

	EmployeeBjetyyDiffResponse selectByPrimary(Long id);

	Page<EmployeeBjetyyDiffResponse> selectList(PageRequest pageRequest, EmployeeBjetyyDiffRequest employeeBjetyyDiffRequest);

	void refresh(Long id);

	void setSysData(Page<EmployeeBjetyyDiffResponse> result);
}
