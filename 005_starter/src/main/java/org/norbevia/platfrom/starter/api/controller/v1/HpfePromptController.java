/*
 * Exposes two organization-level POST endpoints under /v1/{organizationId}/prompt/starter that ask
 * HpfePromptService whether prompt components exist. Each handler takes the organization id from
 * the path and a JSON body holding one DbUiComponentDTO or a list of them. It passes both
 * unchanged to the service and wraps whatever the service returns with Results.success. The
 * controller holds no state of its own beyond the injected service.
 */
package org.norbevia.platfrom.starter.api.controller.v1;

import io.pelnetro.core.iam.ResourceLevel;
import io.pelnetro.swagger.annotation.Permission;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import org.norbevia.platfrom.starter.api.controller.v1.dto.DbUiComponentDTO;
import org.norbevia.platfrom.starter.app.service.HpfePromptService;
import org.torraro.core.util.Results;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController("HpfePromptController.v1")
@RequestMapping("/v1/{organizationId}/prompt/starter")
public class HpfePromptController {

    /**
     * This is field injection, so the service is only filled in when Spring builds the controller;
     * an instance created with new keeps this field null.
     */
    @Autowired
    private HpfePromptService hpfePromptService;

    @ApiOperation(value = "是否存在该多语言")
    @Permission(level =ResourceLevel.ORGANIZATION)
    @PostMapping("/exists-prompt-component")
    public ResponseEntity<String> existsPromptComponent(@PathVariable("organizationId") Long organizationId,
                                                      @RequestBody DbUiComponentDTO dbUiComponentDTO) {
        // The service's String answer is handed back as-is, with no parsing or checking here.
        return Results.success(hpfePromptService.existsPromptComponent(organizationId,dbUiComponentDTO));
    }

    @ApiOperation(value = "是否存在该多语言")
    @Permission(level =ResourceLevel.ORGANIZATION)
    @PostMapping("/batch-exists-prompt-component")
    public ResponseEntity<List<DbUiComponentDTO>> batchExistsPromptComponent(@PathVariable("organizationId") Long organizationId,
                                                      @RequestBody List<DbUiComponentDTO> dbUiComponentDTOs) {
        // The service's list becomes the response body directly, so element order and any values
        // the service sets on each DTO reach the caller unchanged.
        return Results.success(hpfePromptService.batchExistsPromptComponent(organizationId,dbUiComponentDTOs));
    }

}
