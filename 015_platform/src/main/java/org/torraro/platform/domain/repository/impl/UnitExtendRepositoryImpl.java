/*
 * Lists units matching a query DTO by passing it straight to the injected extend mapper.
 */
package org.torraro.platform.domain.repository.impl;

import java.util.List;

import org.torraro.platform.api.controller.dto.UnitDto;
import org.torraro.platform.api.controller.dto.UnitQueryDTO;
import org.torraro.platform.domain.repository.UnitExtendRepository;
import org.torraro.platform.infra.mapper.UnitExtendMapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class UnitExtendRepositoryImpl implements UnitExtendRepository {

    @Autowired
    private UnitExtendMapper unitExtendMapper;

    @Override
    public List<UnitDto> allUnit(UnitQueryDTO dto) {
        // Returns the mapper's result as is, with no conversion or null handling.
        return unitExtendMapper.allUnit(dto);
    }
}
