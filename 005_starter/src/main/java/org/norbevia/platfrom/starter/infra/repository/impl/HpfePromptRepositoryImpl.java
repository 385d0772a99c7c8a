/*
 * Spring component implementing the domain prompt repository; each call passes its argument
 * unchanged to the injected MyBatis prompt mapper and returns the mapper's result as is.
 */
package org.norbevia.platfrom.starter.infra.repository.impl;

import java.util.List;

import org.norbevia.platfrom.starter.api.controller.v1.dto.DbUiComponentDTO;
import org.norbevia.platfrom.starter.api.controller.v1.dto.PromptDTO;
import org.norbevia.platfrom.starter.domain.repository.HpfePromptRepository;
import org.norbevia.platfrom.starter.infra.mapper.HpfePromptMapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class HpfePromptRepositoryImpl implements HpfePromptRepository {

    @Autowired
    private HpfePromptMapper hpfePromptMapper;

    @Override
    public Integer existsPromptComponent(DbUiComponentDTO dbUiComponentDTO) {
        return hpfePromptMapper.existsPromptComponent(dbUiComponentDTO);
    }

    @Override
    public List<PromptDTO> batchExistsPromptComponent(List<DbUiComponentDTO> dbUiComponentDTOs) {
        // The list goes through unchanged; the mapper exposes it to the batch statement under the
        // name list.
        return hpfePromptMapper.batchExistsPromptComponent(dbUiComponentDTOs);
    }
}
