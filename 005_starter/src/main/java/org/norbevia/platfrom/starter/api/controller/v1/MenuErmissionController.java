/*
 * Answers permission-component questions for an organization under
 * /v1/{organizationId}/menu-ermission/starter through MenuErmissionService. One handler checks
 * whether the component described by a DbUiComponentDTO body exists and returns the service's
 * String. The other takes a UiComponentDTO body and returns the list of codes the service finds.
 * Both wrap the service result with Results.success and require ORGANIZATION level permission.
 */
package org.norbevia.platfrom.starter.api.controller.v1;

import io.pelnetro.core.iam.ResourceLevel;
import io.pelnetro.swagger.annotation.Permission;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import org.norbevia.platfrom.starter.api.controller.v1.dto.DbUiComponentDTO;
import org.norbevia.platfrom.starter.api.controller.v1.dto.UiComponentDTO;
import org.norbevia.platfrom.starter.app.service.MenuErmissionService;
import org.torraro.core.util.Results;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController("MenuErmissionController.v1")
@RequestMapping("/v1/{organizationId}/menu-ermission/starter")
public class MenuErmissionController {

    @Autowired
    private MenuErmissionService menuErmissionService;


    @ApiOperation(value = "是否存在该值集视图/api")
    @Permission(level = ResourceLevel.ORGANIZATION)
    @PostMapping("/exists-permission-component")
    public ResponseEntity<String> existsPermissionComponent(@PathVariable("organizationId") Long organizationId,
                                                            @RequestBody DbUiComponentDTO dbUiComponentDTO) {
        // The organization id and the body go to the service together, so the existence answer is
        // scoped by both.
        return Results.success(menuErmissionService.existsPermissionComponent(organizationId, dbUiComponentDTO));
    }


    @ApiOperation(value = "api权限")
    @Permission(level = ResourceLevel.ORGANIZATION)
    @PostMapping("/query-api-component-code")
    public ResponseEntity<List<String>> queryApiComponentCode(@PathVariable("organizationId") Long organizationId,
                                                            @RequestBody UiComponentDTO uiComponentDTO) {
        // The service signature takes only the UiComponentDTO, so the returned code list depends
        // solely on the body's contents.
        return Results.success(menuErmissionService.queryApiComponentCode(uiComponentDTO));
    }

}
