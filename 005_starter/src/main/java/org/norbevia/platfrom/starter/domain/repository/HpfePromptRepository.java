package org.norbevia.platfrom.starter.domain.repository;

import java.util.List;

import org.norbevia.platfrom.starter.api.controller.v1.dto.DbUiComponentDTO;
import org.norbevia.platfrom.starter.api.controller.v1.dto.PromptDTO;

/**
 * 多语言资源库
 */
public interface HpfePromptRepository {

    /**
     * 匹配的多语言条数
     */
    Integer existsPromptComponent(DbUiComponentDTO dbUiComponentDTO);

    /**
     * 各组件编码匹配的多语言条数，无匹配的编码不返回
     */
    List<PromptDTO> batchExistsPromptComponent(List<DbUiComponentDTO> dbUiComponentDTOs);
}
