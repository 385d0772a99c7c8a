/*
 * Provides two organization-level unit lookups, both marked permissionLogin: the units of one
 * employee through EmployeeExtendService, and all units matching a posted query through
 * UnitExtendService. Both responses pass through @ProcessLovValue on the body, and in both the
 * tenant comes from the organizationId path segment.
 */
package org.torraro.platform.api.controller.v1;

import io.pelnetro.core.iam.ResourceLevel;
import io.pelnetro.swagger.annotation.Permission;
import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.List;

import org.torraro.boot.platform.lov.annotation.ProcessLovValue;
import org.torraro.core.base.BaseController;
import org.torraro.core.util.Results;
import org.torraro.platform.api.controller.dto.UnitDto;
import org.torraro.platform.api.controller.dto.UnitExtendDTO;
import org.torraro.platform.api.controller.dto.UnitQueryDTO;
import org.torraro.platform.app.service.EmployeeExtendService;
import org.torraro.platform.app.service.UnitExtendService;
import org.torraro.starter.keyencrypt.core.Encrypt;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * @Description 部门扩展
 */
@Api(tags = "部门扩展接口")
@RestController("UnitExtendController.v1")
@RequestMapping("/v1/unit/extend")
public class UnitExtendController extends BaseController {
    /**
     * Employee unit lookups go through this employee service rather than through
     * UnitExtendService.
     */
    @Autowired
    private EmployeeExtendService employeeExtendService;
    /**
     * Serves only the all-unit query below.
     */
    @Autowired
    private UnitExtendService unitExtendService;

    /**
     * @param tenantId   租户ID
     * @param employeeId 员工ID
     * @return org.springframework.http.ResponseEntity<java.util.List < org.torraro.platform.api.controller.dto.UnitExtendDTO>>
     * @description 查询员工所有部门信息
     */
    @ApiOperation(value = "查询员工所有部门信息")
    @Permission(level = ResourceLevel.ORGANIZATION, permissionLogin = true)
    @GetMapping("/{organizationId}/unit/{employeeId}")
    @ProcessLovValue(targetField = "body")
    public ResponseEntity<List<UnitExtendDTO>> listEmployeeUnit(
            @ApiParam(value = "租户ID", required = true) @PathVariable("organizationId") Long tenantId,
            @ApiParam(value = "员工ID", required = true) @Encrypt @PathVariable(value = "employeeId") Long employeeId) {
        // tenantId and employeeId are both path values forwarded unchanged; the employee id is
        // marked @Encrypt like the other ids in these controllers.
        return Results.success(employeeExtendService.listEmployeeUnit(tenantId, employeeId));
    }

    /**
     * @param tenantId 租户ID
     * @param dto      查询条件
     * @return org.springframework.http.ResponseEntity<java.util.List < org.torraro.platform.api.controller.dto.UnitDto>>
     * @description 查询所有部门信息
     */
    @ApiOperation(value = "查询所有部门信息")
    @Permission(level = ResourceLevel.ORGANIZATION, permissionLogin = true)
    @PostMapping("/{organizationId}/all/unit")
    @ProcessLovValue(targetField = "body")
    public ResponseEntity<List<UnitDto>> allUnit(
            @ApiParam(value = "租户ID", required = true) @PathVariable("organizationId") Long tenantId,
            @Encrypt @RequestBody UnitQueryDTO dto) {
        // The path tenant replaces any tenantId sent in the JSON body, so the query runs only
        // within the URL's tenant.
        dto.setTenantId(tenantId);
        // Uses POST with a body rather than GET, so the UnitQueryDTO filters travel as JSON.
        return Results.success(unitExtendService.allUnit(dto));
    }

}
