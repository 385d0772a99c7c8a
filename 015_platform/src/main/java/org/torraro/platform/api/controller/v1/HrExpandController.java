/*
 * REST endpoints under v1/{organizationId}/hr/expand that look up employees for approval rules and
 * message pushing, each scoped by the tenant id taken from the path. Every handler only parses or
 * checks its query parameters and passes them, with that tenant id, to HrExpandService, then wraps
 * the returned list in a success response through Results. Comma-separated id strings are split
 * and converted to Long here, while the list-typed unitIds parameters are bound to List<Long> by
 * Spring. The controller keeps no state of its own; the injected service does every lookup and the
 * results come back unfiltered and unsorted by this class.
 */
package org.torraro.platform.api.controller.v1;

import cn.hutool.core.lang.Assert;

import io.pelnetro.core.iam.ResourceLevel;
import io.pelnetro.swagger.annotation.Permission;
import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.torraro.core.base.BaseController;
import org.torraro.core.util.Results;
import org.torraro.platform.api.controller.dto.EmployeePositionDTO;
import org.torraro.platform.app.service.HrExpandService;
import org.torraro.plugin.platform.hr.api.dto.EmployeeAggregateDTO;
import org.torraro.starter.keyencrypt.core.Encrypt;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@Api(tags = "HR-Expand",value = "Hr拓展")
@RestController("hrExpandController.v1")
@RequestMapping("v1/{organizationId}/hr/expand")
public class HrExpandController extends BaseController {
    /**
     * Single collaborator behind all endpoints, so changing what any lookup returns means changing
     * HrExpandService, not this controller.
     */
    @Autowired
    private HrExpandService hrExpandService;


    /**
     * Takes one encrypted unit id and returns the service's employee list for it; the next
     * endpoint does the same lookup for several units in one request.
     */
    @ApiOperation(value = "通过部门Id查找主岗位下的主岗员工,用于审批规则")
    @Permission(level = ResourceLevel.ORGANIZATION)
    @GetMapping("unit/position/supervise-employee")
    public ResponseEntity<List<EmployeeAggregateDTO>> listEmployeeSuperiorId(@PathVariable @ApiParam(value = "租户ID", required = true) Long organizationId,
                                                                                                @Encrypt @RequestParam(name = "unitId") @ApiParam(value = "部门Id", required = true) Long unitId) {
        return Results.success(hrExpandService.getEmployeeByUnitId(organizationId, unitId));
    }

    /**
     * Unlike the String-based endpoints further down, unitIds is bound as List<Long> by the
     * framework, so no splitting or Long parsing happens in this method.
     */
    @ApiOperation(value = "通过部门Ids查找主岗位下的主岗员工,用于审批规则")
    @Permission(level = ResourceLevel.ORGANIZATION)
    @GetMapping("unit/position/supervise-employee-list")
    public ResponseEntity<List<EmployeeAggregateDTO>> listEmployeeSuperiorIds(@PathVariable @ApiParam(value = "租户ID", required = true) Long organizationId,
                                                                                                 @Encrypt @RequestParam(name = "unitIds") @ApiParam(value = "部门Ids", required = true) List<Long> unitIds) {
        return Results.success(hrExpandService.listEmployeeByUnitId(organizationId, unitIds));
    }


    @ApiOperation(value = "根据员工编码长字符串，解析并批量设置员工,用于审批规则")
    @Permission(level = ResourceLevel.ORGANIZATION)
    @GetMapping("employee/list-employees")
    public ResponseEntity<List<EmployeeAggregateDTO>> listEmployeeByVariable(@PathVariable @ApiParam(value = "租户ID", required = true) Long organizationId,
                                                                                                @Encrypt @RequestParam(name = "employeeNums") @ApiParam(value = "员工编码（多个以逗号分隔)", required = true) String employeeNums) {
        // The comma-separated employee number string is forwarded whole; splitting, trimming and
        // lookup are left to getSplitEmployee.
        return Results.success(hrExpandService.getSplitEmployee(organizationId, employeeNums));
    }

    /**
     * Takes the same single unit id input as listEmployeeSuperiorId but is routed to
     * getPartTimeLeader instead.
     */
    @ApiOperation(value = "通过部门Id查找主管岗位下的非本部门员工（兼职领导/分管领导）,用于审批规则")
    @Permission(level = ResourceLevel.ORGANIZATION)
    @GetMapping("unit/position/partTimeLeader")
    public ResponseEntity<List<EmployeeAggregateDTO>> partTimeLeader(@PathVariable @ApiParam(value = "租户ID", required = true) Long organizationId,
                                                                                         @Encrypt @RequestParam(name = "unitId") @ApiParam(value = "部门Id", required = true) Long unitId) {
        return Results.success(hrExpandService.getPartTimeLeader(organizationId, unitId));
    }

    @ApiOperation(value = "通过岗位id查找员工,用于消息推送")
    @Permission(level = ResourceLevel.ORGANIZATION)
    @GetMapping("position/getEmployeeWithPositionId")
    public ResponseEntity<List<EmployeePositionDTO>> getEmployeeWithPositionId(@PathVariable @ApiParam(value = "租户ID", required = true) Long organizationId,
                                                                               @RequestParam(name = "positionIds") @ApiParam(value = "岗位id", required = true) String positionIds) {
        // The raw string is split here: "3,7" becomes [3, 7]. String.split drops trailing empty
        // pieces, so "3,7," also gives [3, 7]. An empty segment inside the string such as "3,,7",
        // an empty string, a space such as "3, 7", or any non-digit text makes Long.valueOf throw
        // NumberFormatException before the service is called.
        List<Long> list = new ArrayList<>();
        for (String id : positionIds.split(",")) {
            list.add(Long.valueOf(id));
        }
        return Results.success(hrExpandService.getEmployeeWithPositionId(organizationId, list));
    }

    @ApiOperation(value = "通过岗位编码查找员工,用于消息推送")
    @Permission(level = ResourceLevel.ORGANIZATION)
    @GetMapping("position/getEmployeeWithPositionCodes")
    public ResponseEntity<List<EmployeePositionDTO>> getEmployeeWithPositionCode(@PathVariable @ApiParam(value = "租户ID", required = true) Long organizationId,
                                                                               @RequestParam(name = "positionCodes") @ApiParam(value = "岗位编码", required = true) String positionCodes,
                                                                                 @RequestParam(defaultValue = "1", name = "primaryPositionFlag") @ApiParam(value = "是否主岗", required = false) String primaryPositionFlag
                                                                                 ) {
        // Codes stay strings with no trimming or de-duplication, so "A, B" yields "A" and " B"
        // with the space kept.
        List<String> list = new ArrayList<>();
        for (String code : positionCodes.split(",")) {
            list.add(code);
        }
        return Results.success(hrExpandService.getEmployeeWithPositionCode(organizationId, list,primaryPositionFlag));
    }

    @ApiOperation(value = "通过参数查找员工,用于消息推送")
    @Permission(level = ResourceLevel.ORGANIZATION)
    @GetMapping("position/getEmployeeWithParam")
    public ResponseEntity<List<EmployeePositionDTO>> getEmployeeWithParam(@PathVariable @ApiParam(value = "租户ID", required = true) Long organizationId,
                                                                                 @RequestParam(name = "unitIds", required = false) @ApiParam(value = "部门id", required = false) String unitIds,
                                                                                 @RequestParam(name = "supervisorFlag", required = false) @ApiParam(value = "主岗岗位标识", required = false) Boolean supervisorFlag) {
        List<Long> list = new ArrayList<>();
        // A null or empty unitIds leaves listUnits empty, just as "-1" does; "5,9" gives [5, 9].
        // supervisorFlag is optional and reaches the service as null when it is not sent.
        List<Long> listUnits = new ArrayList<>();
        // "-1" means no unit filter
        if(StringUtils.isNotEmpty(unitIds) && !unitIds.equals("-1")) {
            for (String id : unitIds.split(",")) {
                listUnits.add(Long.valueOf(id));
            }
        }
        return Results.success(hrExpandService.getEmployeeWithParam(organizationId, list,listUnits,supervisorFlag));
    }

    @ApiOperation(value = "通过员工id查找员工,用于消息推送")
    @Permission(level = ResourceLevel.ORGANIZATION)
    @GetMapping("position/getEmployeeWithId")
    public ResponseEntity<List<EmployeePositionDTO>> getEmployeeWithId(@PathVariable @ApiParam(value = "租户ID", required = true) Long organizationId,
                                                                                               @RequestParam(name = "employIds") @ApiParam(value = "岗位id", required = true) String employIds) {
        // Same parsing as getEmployeeWithPositionId: every comma-separated piece must be a plain
        // decimal long, or NumberFormatException is thrown.
        List<Long> list = new ArrayList<>();
        for (String id : employIds.split(",")) {
            list.add(Long.valueOf(id));
        }
        return Results.success(hrExpandService.getEmployeeWithId(organizationId, list));
    }

    @ApiOperation(value = "通过部门编码及指定岗位名称查找员工,用于审批规则")
    @Permission(level = ResourceLevel.ORGANIZATION)
    @GetMapping("unit/position/listEmpByUCodeAndPName")
    public ResponseEntity<List<EmployeeAggregateDTO>> listEmpByUCodeAndPName(@PathVariable @ApiParam(value = "租户ID", required = true) Long organizationId,
                                                                                     @RequestParam(name = "unitCode") @ApiParam(value = "部门编码") String unitCode,
                                                                                     @RequestParam(name = "positionName") @ApiParam(value = "岗位名称") String positionName) {
        // Hutool's Assert.isTrue throws IllegalArgumentException with this message when the check
        // fails, so the service never sees a null or "" code or name. A value made only of spaces
        // still passes, because isNotEmpty does not trim.
        Assert.isTrue(StringUtils.isNotEmpty(unitCode), "部门编码不能为空!");
        Assert.isTrue(StringUtils.isNotEmpty(positionName), "岗位名称不能为空!");

        return Results.success(hrExpandService.listEmpByUCodeAndPName(organizationId, unitCode, positionName));
    }


    @ApiOperation(value = "通过部门ids及员工拓展查找员工,用于审批规则")
    @Permission(level = ResourceLevel.ORGANIZATION)
    @GetMapping("unit/position/listEmpByUIdAndExtend")
    public ResponseEntity<List<EmployeeAggregateDTO>> listEmpByUIdAndExtend(@PathVariable @ApiParam(value = "租户ID", required = true) Long organizationId,
                                                                             @RequestParam(name = "assetManageFlag") @ApiParam(value = "是否资产管理员") String assetManageFlag,
                                                                             @Encrypt @RequestParam(name = "unitIds") @ApiParam(value = "部门Ids", required = true) List<Long> unitIds) {

        // assetManageFlag is a required request parameter forwarded untouched; which values it
        // accepts is decided by the service.
        return Results.success(hrExpandService.listEmpByUIdAndExtend(organizationId, assetManageFlag, unitIds));
    }



}
