package org.torraro.platform.app.service;

import java.util.List;

import org.torraro.platform.api.controller.dto.UnitDto;
import org.torraro.platform.api.controller.dto.UnitQueryDTO;

/**
 * <p>
 * 部门表
 * </p>
 *
 */
public interface UnitExtendService {
    /**
     * 通过查询条件查询所有数据
     * @param unit  unit
     * @return List<UnitDto>
     */
    List<UnitDto> allUnit(UnitQueryDTO unit);

}
