/*
 * Declares the prompt-existence checks used by the prompt controller: a single check answered with
 * a String, and a batch check that returns a list of components.
 */
package org.norbevia.platfrom.starter.app.service;

import java.util.List;

import org.norbevia.platfrom.starter.api.controller.v1.dto.DbUiComponentDTO;

/**
 * (HpfePrompt)应用服务
 *
 */
public interface HpfePromptService {

    String existsPromptComponent(Long organizationId, DbUiComponentDTO dbUiComponentDTO);

    List<DbUiComponentDTO> batchExistsPromptComponent(Long organizationId, List<DbUiComponentDTO> dbUiComponentDTOs);
}
