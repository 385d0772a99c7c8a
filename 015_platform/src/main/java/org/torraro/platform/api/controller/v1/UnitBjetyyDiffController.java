/*
 * Serves a paged, tenant-scoped list of UnitBjetyyDiff records and a refresh action, both
 * delegating to UnitBjetyyDiffService. Listing takes two steps: selectList reads the page, then
 * setSysData works on that same page before it is returned. @ProcessLovValue then processes
 * value-list fields on the response body.
 */
package org.torraro.platform.api.controller.v1;

import io.pelnetro.core.domain.Page;
import io.pelnetro.core.iam.ResourceLevel;
import io.pelnetro.mybatis.pagehelper.annotation.SortDefault;
import io.pelnetro.mybatis.pagehelper.domain.PageRequest;
import io.pelnetro.mybatis.pagehelper.domain.Sort;
import io.pelnetro.swagger.annotation.Permission;
import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import javax.annotation.Resource;

import org.torraro.boot.platform.lov.annotation.ProcessLovValue;
import org.torraro.core.base.BaseController;
import org.torraro.core.util.Results;
import org.torraro.platform.api.dto.UnitBjetyyDiffRequest;
import org.torraro.platform.api.dto.UnitBjetyyDiffResponse;
import org.torraro.platform.app.service.UnitBjetyyDiffService;
import org.torraro.platform.domain.repository.UnitBjetyyDiffRepository;
import org.torraro.starter.keyencrypt.core.Encrypt;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

import springfox.documentation.annotations.ApiIgnore;

/**
 * <p>
 * 部门对接差异表 前端控制器
 * </p>
 *
 */
@Api(tags = "示例单位部门对接差异表")
@RestController("unitBjetyyDiffController.v1")
@RequestMapping("/v1/{organizationId}/unit-bjetyy-diffs")
public class UnitBjetyyDiffController extends BaseController {

    @Resource
    private UnitBjetyyDiffRepository unitBjetyyDiffRepository;

    @Resource
    private UnitBjetyyDiffService unitBjetyyDiffService;

    @ApiOperation(value = "示例单位部门对接差异表列表")
    @Permission(level = ResourceLevel.ORGANIZATION)
    @GetMapping
    @ProcessLovValue(targetField = "body")
    public ResponseEntity<Page<UnitBjetyyDiffResponse>> list(@Encrypt UnitBjetyyDiffRequest unitBjetyyDiffRequest,
                                                             @PathVariable("organizationId") Long tenantId,
                                                             @SortDefault(value = "id",
                                                                     direction = Sort.Direction.DESC)
                                                             @ApiIgnore PageRequest pageRequest) {
        // Tenant from the path overwrites any tenantId bound from query parameters, so the query
        // stays within the URL's organization.
        unitBjetyyDiffRequest.setTenantId(tenantId);

        // With no client sort, @SortDefault orders the page by id descending.
        Page<UnitBjetyyDiffResponse> list = unitBjetyyDiffService.selectList(pageRequest, unitBjetyyDiffRequest);
        // Must run after selectList and before the return, because it works on the page already
        // fetched; its result, if any, is ignored, so anything it adds has to go into the page's
        // own objects.
        unitBjetyyDiffService.setSysData(list);
        return Results.success(list);
    }

    @GetMapping("/refresh")
    @Permission(level = ResourceLevel.ORGANIZATION)
    @ApiOperation(value = "刷新示例单位部门对接差异表列表")
    public ResponseEntity<?> refresh(@PathVariable("organizationId") Long tenantId) {
        // Refresh takes only the tenant from the path and answers with an empty success response
        // once the service call completes.
        unitBjetyyDiffService.refresh(tenantId);
        return Results.success();
    }


}
