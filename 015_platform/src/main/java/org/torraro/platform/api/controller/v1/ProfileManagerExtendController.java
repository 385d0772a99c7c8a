/*
 * Exposes one GET under /v1/{organizationId}/profiles-extend/value that returns a page of
 * ProfileValue records from ProfileExtendService, selected by tenant, user id, profile name and
 * description.
 */
package org.torraro.platform.api.controller.v1;

import io.pelnetro.core.domain.Page;
import io.pelnetro.mybatis.pagehelper.domain.PageRequest;
import io.pelnetro.swagger.annotation.Permission;
import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import org.torraro.core.base.BaseController;
import org.torraro.core.util.Results;
import org.torraro.platform.app.service.ProfileExtendService;
import org.torraro.platform.domain.entity.ProfileValue;
import org.torraro.starter.keyencrypt.core.Encrypt;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Profile 的拓展
 */
@Api(tags = "Profile Manager")
@RestController("profileManagerExtendController.v1")
@RequestMapping("/v1")
public class ProfileManagerExtendController extends BaseController {

    @Autowired
    private ProfileExtendService profileExtendService;

    /**
     * Unlike the other handlers it uses permissionLogin = true instead of an ORGANIZATION level.
     * userId, profileName and description have no binding annotation, so Spring treats them as
     * optional query parameters and passes null when they are absent, whatever ApiParam declares.
     */
    @ApiOperation(value = "全局配置维护")
    @GetMapping("/{organizationId}/profiles-extend/value")
    @Permission(permissionLogin = true)
    public ResponseEntity<Page<ProfileValue>> selectProfileValue(@PathVariable Long organizationId,
                                                                 @ApiParam(value = "用户ID", required = true) @Encrypt String userId,
                                                                 @ApiParam(value = "配置名称") String profileName,
                                                                 @ApiParam(value = "配置描述") String description,
                                                                 PageRequest pageRequest) {
        return Results.success(profileExtendService.selectProfileValue(organizationId, userId, profileName, description, pageRequest));
    }

}
