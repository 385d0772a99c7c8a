/*
 * Declares the operations on department difference rows: fetch one by key, page with a request
 * filter, refresh one by id, and setSysData on a returned page.
 */
package org.torraro.platform.app.service;

import io.pelnetro.core.domain.Page;
import io.pelnetro.mybatis.pagehelper.domain.PageRequest;

import org.torraro.platform.api.dto.UnitBjetyyDiffRequest;
import org.torraro.platform.api.dto.UnitBjetyyDiffResponse;

/**
 * (UnitBjetyyDiff)应用服务
 */

public interface UnitBjetyyDiffService {

	UnitBjetyyDiffResponse selectByPrimary(Long id);

	Page<UnitBjetyyDiffResponse> selectList(PageRequest pageRequest, UnitBjetyyDiffRequest unitBjetyyDiffRequest);

	void refresh(Long id);

	void setSysData(Page<UnitBjetyyDiffResponse> result);
}
