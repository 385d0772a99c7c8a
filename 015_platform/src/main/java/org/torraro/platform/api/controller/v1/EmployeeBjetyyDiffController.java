/*
 * Provides organization-level endpoints for an employee difference table under
 * /v1/{organizationId}/employee-bjetyy-diffs, with the path organizationId bound as tenantId.
 * /refresh calls the service's refresh for that tenant and returns an empty success. The list
 * handler works in a fixed order: it stamps the tenant on the request, fetches a page with
 * selectList, and passes that page to setSysData before returning it. @ProcessLovValue(targetField
 * = "body") applies to that response body.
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
import org.torraro.platform.api.dto.EmployeeBjetyyDiffRequest;
import org.torraro.platform.api.dto.EmployeeBjetyyDiffResponse;
import org.torraro.platform.app.service.EmployeeBjetyyDiffService;
import org.torraro.platform.domain.repository.EmployeeBjetyyDiffRepository;
import org.torraro.starter.keyencrypt.core.Encrypt;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

import springfox.documentation.annotations.ApiIgnore;

@Api(tags = "示例单位人事对接差异表")
@RestController("employeeBjetyyDiffController.v1")
@RequestMapping("/v1/{organizationId}/employee-bjetyy-diffs")
public class EmployeeBjetyyDiffController extends BaseController {

    @Resource
    private EmployeeBjetyyDiffRepository employeeBjetyyDiffRepository;

    @Resource
    private EmployeeBjetyyDiffService employeeBjetyyDiffService;

    @ApiOperation(value = "刷新示例单位人事对接差异表列表")
    @Permission(level = ResourceLevel.ORGANIZATION)
    @GetMapping(value = "/refresh")
    public ResponseEntity<?> refresh(@PathVariable("organizationId") Long tenantId){
        // A GET that has a side effect: it calls refresh for the path tenant and returns no data.
        employeeBjetyyDiffService.refresh(tenantId);
        return Results.success();
    }

    @ApiOperation(value = "示例单位人事对接差异表列表")
    @Permission(level = ResourceLevel.ORGANIZATION)
    @GetMapping
    @ProcessLovValue(targetField = "body")
    public ResponseEntity<Page<EmployeeBjetyyDiffResponse>> list(@Encrypt EmployeeBjetyyDiffRequest employeeBjetyyDiffRequest,
                                                                 @PathVariable("organizationId") Long tenantId,
                                                                 @ApiIgnore @SortDefault(value = "id",
                                                                         direction = Sort.Direction.DESC) PageRequest pageRequest) {
        // Overwrites any tenantId bound from the query with the path value before the query runs.
        employeeBjetyyDiffRequest.setTenantId(tenantId);
        Page<EmployeeBjetyyDiffResponse> list = employeeBjetyyDiffService.selectList(pageRequest,employeeBjetyyDiffRequest);
        // setSysData receives the same Page object that is returned, so changes it makes to the
        // page's entries reach the client. It has to run after selectList, since it works on that
        // page.
        employeeBjetyyDiffService.setSysData(list);
        return Results.success(list);
    }
}
