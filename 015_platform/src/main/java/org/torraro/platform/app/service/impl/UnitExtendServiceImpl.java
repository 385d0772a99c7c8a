/*
 * Exposes UnitExtendRepository.allUnit as a service method, passing the UnitQueryDTO through
 * unchanged inside a read-only transaction. UnitBjetyyDiffServiceImpl calls the same repository
 * query directly to resolve units by code list or unit id list.
 */
package org.torraro.platform.app.service.impl;

import java.util.List;

import org.torraro.platform.api.controller.dto.UnitDto;
import org.torraro.platform.api.controller.dto.UnitQueryDTO;
import org.torraro.platform.app.service.UnitExtendService;
import org.torraro.platform.domain.repository.UnitExtendRepository;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional(readOnly = true)
public class UnitExtendServiceImpl implements UnitExtendService {

    private static final Logger LOGGER = LoggerFactory.getLogger(UnitExtendServiceImpl.class);

    @Autowired
    private UnitExtendRepository unitExtendRepository;
    @Override
    public List<UnitDto> allUnit(UnitQueryDTO dto) {
        return unitExtendRepository.allUnit(dto);
    }
}
