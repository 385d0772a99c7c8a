/*
 * Serves the per-tenant table of HR sync differences under /v1/{organizationId}/employee-rs-diffs.
 * The list endpoint pages rows through EmployeeRsDiffService and then fills in unit names on the
 * same page. The refresh endpoint asks that service to rebuild the rows for the tenant given in
 * the path.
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

import org.torraro.core.base.BaseController;
import org.torraro.core.util.Results;
import org.torraro.platform.api.dto.EmployeeRsDiffRequest;
import org.torraro.platform.api.dto.EmployeeRsDiffResponse;
import org.torraro.platform.app.service.EmployeeRsDiffService;
import org.torraro.platform.domain.repository.EmployeeRsDiffRepository;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

import springfox.documentation.annotations.ApiIgnore;

/**
 * <p>
 * 人事对接差异表 前端控制器
 * </p>
 */
@Api(tags = "人事对接差异表")
@RestController("employeeRsDiffController.v1")
@RequestMapping("/v1/{organizationId}/employee-rs-diffs")
public class EmployeeRsDiffController extends BaseController {

    @Autowired
    private EmployeeRsDiffRepository employeeRsDiffRepository;

    /**
     * Provides the query, the unit-name enrichment and the refresh that both endpoints call.
     */
    @Autowired
    private EmployeeRsDiffService employeeRsDiffService;

    @ApiOperation(value = "人事对接差异表列表")
    @Permission(level = ResourceLevel.ORGANIZATION)
    @GetMapping
    public ResponseEntity<Page<EmployeeRsDiffResponse>> list(EmployeeRsDiffRequest employeeRsDiffRequest,
                                                             @ApiIgnore @SortDefault(value = "id",
                                                                     direction = Sort.Direction.DESC) PageRequest pageRequest) {
        // Filters come only from the bound request object. The organizationId path segment is not
        // passed here, and when no sort is given the rows are ordered by id, highest first.
        Page<EmployeeRsDiffResponse> list = employeeRsDiffService.selectList(pageRequest,employeeRsDiffRequest);
        // Unit names are set on the page already returned by the query, so this call must stay
        // between fetching the page and returning it.
        employeeRsDiffService.setSysUnitName(list);
        return Results.success(list);
    }



    @ApiOperation(value = "刷新人事对接差异表")
    @Permission(level = ResourceLevel.ORGANIZATION)
    @GetMapping(value = "/refresh")
    public ResponseEntity<?> refresh(@PathVariable("organizationId") Long tenantId) {

        // Refresh runs on a GET and takes the tenant only from the path. The empty success is
        // returned after the service call returns.
        employeeRsDiffService.refresh(tenantId);
        return Results.success();
    }





}
