/*
 * Checks whether prompt rows exist for page components, one at a time or as a batch. Both methods
 * first write the path's organization as tenantId onto the caller's DTOs, so the objects passed in
 * are changed. The single check reduces the repository's match count to "1" or "0". The batch
 * check keys the returned counts by component code and writes flags back onto the same list it
 * returns.
 */
package org.norbevia.platfrom.starter.app.service.impl;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.norbevia.platfrom.starter.api.controller.v1.dto.DbUiComponentDTO;
import org.norbevia.platfrom.starter.api.controller.v1.dto.PromptDTO;
import org.norbevia.platfrom.starter.app.service.HpfePromptService;
import org.norbevia.platfrom.starter.domain.repository.HpfePromptRepository;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.torraro.core.base.BaseConstants;

/**
 * (HpfePrompt)应用服务实现：多语言按路径中的组织（及平台级 0）查找，存在返回 "1"，否则 "0"
 */
@Service
public class HpfePromptServiceImpl implements HpfePromptService {

    @Autowired
    private HpfePromptRepository hpfePromptRepository;

    @Override
    public String existsPromptComponent(Long organizationId, DbUiComponentDTO dbUiComponentDTO) {
        dbUiComponentDTO.setTenantId(organizationId);
        return String.valueOf(hpfePromptRepository.existsPromptComponent(dbUiComponentDTO) > 0
                ? BaseConstants.Flag.YES : BaseConstants.Flag.NO);
    }

    /**
     * 每个组件回填 existsFlag（1/0）与 repetitiveFlag（该组件编码的多语言条数，无则 0）
     */
    @Override
    public List<DbUiComponentDTO> batchExistsPromptComponent(Long organizationId, List<DbUiComponentDTO> dbUiComponentDTOs) {
        // A null or empty batch returns an empty list without any query.
        if (CollectionUtils.isEmpty(dbUiComponentDTOs)) {
            return Collections.emptyList();
        }
        dbUiComponentDTOs.forEach(dto -> dto.setTenantId(organizationId));
        // toMap throws on a repeated code, so the repository must return one row per code; codes
        // with no match are absent from the map.
        Map<String, Integer> timesMap = hpfePromptRepository.batchExistsPromptComponent(dbUiComponentDTOs).stream()
                .collect(Collectors.toMap(PromptDTO::getCompCode, PromptDTO::getTimes));
        for (DbUiComponentDTO dto : dbUiComponentDTOs) {
            Integer times = timesMap.get(dto.getCompCode());
            dto.setExistsFlag(times == null ? BaseConstants.Flag.NO : BaseConstants.Flag.YES);
            // For example, a code with a zh_CN row and an en_US row gets 1 and 2, and an unmatched
            // code gets 0 and 0.
            dto.setRepetitiveFlag(times == null ? 0 : times);
        }
        return dbUiComponentDTOs;
    }
}
