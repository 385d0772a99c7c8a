/*
 * Exposes employee lookups for one tenant under /v1/employee/extend, with the tenant id taken from
 * the organizationId path segment on every route. Each handler delegates to one injected service
 * and wraps the result with Results.success. The keyword queries, the unit tree, the recent-change
 * pull and the export go to EmployeeExtendService. Single and batch lookups by id go to
 * EmployeeService, and the user-to-employee lookup goes to EmployeeUserService. Handlers keep no
 * state of their own, so they can be called in any order, and many carry @ProcessLovValue so the
 * response body is post-processed for LOV fields after the method returns.
 */
package org.torraro.platform.api.controller.v1;

import io.pelnetro.core.domain.Page;
import io.pelnetro.core.iam.ResourceLevel;
import io.pelnetro.core.oauth.DetailsHelper;
import io.pelnetro.mybatis.pagehelper.annotation.SortDefault;
import io.pelnetro.mybatis.pagehelper.domain.PageRequest;
import io.pelnetro.mybatis.pagehelper.domain.Sort;
import io.pelnetro.swagger.annotation.CustomPageRequest;
import io.pelnetro.swagger.annotation.Permission;
import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.torraro.boot.platform.lov.annotation.ProcessLovValue;
import org.torraro.core.base.BaseController;
import org.torraro.core.util.Results;
import org.torraro.platform.api.controller.dto.EmployeeExtendDTO;
import org.torraro.platform.api.dto.EmployeeExtendRequest;
import org.torraro.platform.app.service.EmployeeExtendService;
import org.torraro.platform.domain.entity.HrUnit;
import org.torraro.plugin.platform.hr.api.dto.EmployeeUserDTO;
import org.torraro.plugin.platform.hr.app.service.EmployeeService;
import org.torraro.plugin.platform.hr.app.service.EmployeeUserService;
import org.torraro.plugin.platform.hr.domain.entity.Employee;
import org.torraro.starter.keyencrypt.core.Encrypt;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.util.Assert;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import springfox.documentation.annotations.ApiIgnore;

/**
 * 员工扩展表 API Controller
 */
@Api(tags = "员工扩展接口")
@RestController("EmployeeExtendController.v1")
@RequestMapping("/v1/employee/extend")
public class EmployeeExtendController extends BaseController {

    /**
     * Backs every endpoint except getEmployee, queryEmployee and listEmployee, including the
     * export and the unit tree.
     */
    @Autowired
    private EmployeeExtendService employeeExtendService;
    /**
     * Used only by queryEmployee and listEmployee, which return Employee entities rather than
     * EmployeeExtendDTO.
     */
    @Autowired
    private EmployeeService employeeService;
    /**
     * Used only by getEmployee, to resolve a user id to that user's employee record in a tenant.
     */
    @Autowired
    private EmployeeUserService employeeUserService;

    /**
     * 功能描述：通过部门id分页查询员工信息并能通过keyword(包括员工姓名、工号、手机号、邮箱)模糊查询
     *
     * @param tenantId         内部参数
     * @param keyword          就是select下拉框中的filter
     * @param unitId           部门id
     * @param enabledFlag      是否启用
     * @param status           员工状态
     * @param assetManageFlag  是否资产管理员
     * @param entrustFlag      是否授权人
     * @param entrustedFlag    是否被授权人
     * @param pageRequest      分页参数
     * @param employeeIds      员工id集合
     * @param positionIds      岗位id集合
     * @param unitName         岗位名称
     * @param onlyLikeNameOrNum 是否只根据员工姓名和工号模糊查询
     * @return 员工分页数据
     */
    @ApiOperation(value = "通过部门id分页查询员工信息并能通过keyword(包括员工姓名、工号、手机号、邮箱)模糊查询")
    @Permission(permissionLogin = true)
    @GetMapping("/{organizationId}/employees/keyword")
    @CustomPageRequest
    @ProcessLovValue(targetField = "body")
    public ResponseEntity<Page<EmployeeExtendDTO>> listEmployeeByKeyword(@PathVariable("organizationId") Long tenantId,
                                                                         @ApiParam(value = "keyword(包括员工姓名、工号、手机号、邮箱)") String keyword,
                                                                         @ApiParam(value = "部门id",required = false) @Encrypt Long unitId,
                                                                         @ApiParam(value = "是否启用",required = false) Long enabledFlag,
                                                                         @ApiParam(value = "员工状态",required = false) String status,
                                                                         @ApiParam(value = "是否资产管理员",required = false) String assetManageFlag,
                                                                         @ApiParam(value = "是否授权人",required = false) String entrustFlag,
                                                                         @ApiParam(value = "是否被授权人",required = false) String entrustedFlag,
                                                                         @RequestParam(value = "jobGrades", required = false) @ApiParam(value = "职级", required = false) List<String> jobGrades,
                                                                         @RequestParam(value = "dutiess", required = false) @ApiParam(value = "职务", required = false) List<String> dutiess,
                                                                         @RequestParam(value = "employeeIds", required = false) @Encrypt @ApiParam(value = "员工ids", required = false) List<Long> employeeIds,
                                                                         @RequestParam(value = "onlyLikeNameOrNum", required = false) Boolean onlyLikeNameOrNum,
                                                                         @RequestParam(value = "positionIds", required = false) @Encrypt @ApiParam(value = "岗位ids", required = false) List<Long> positionIds,
                                                                         @RequestParam(value = "unitName", required = false) @ApiParam(value = "岗位名称", required = false) String unitName,
                                                                         @RequestParam(value = "noPage", required = false, defaultValue = "false") Boolean noPage,
                                                                         @ApiIgnore @SortDefault(value = "employeeNum", direction = Sort.Direction.ASC) PageRequest pageRequest) {
        // The unannotated simple parameters (keyword through entrustedFlag) bind as optional query
        // parameters of the same name and arrive as null when absent. The service arguments are
        // not in declaration order: pageRequest goes ninth, right after entrustedFlag, and
        // jobGrades and dutiess go last. Check this order whenever the service signature changes,
        // because several adjacent arguments share a type and a swap would still compile. When the
        // client sends no sort, pageRequest sorts by employeeNum ascending, and noPage is false
        // unless given.
        return Results.success(employeeExtendService.listEmployeeByUnitAndKeyword(tenantId, keyword, unitId, enabledFlag, status, assetManageFlag, entrustFlag, entrustedFlag, pageRequest, employeeIds, positionIds, unitName, onlyLikeNameOrNum, noPage, jobGrades, dutiess));
    }

    /**
     * 类描述：部门组织树
     *
     * @param organizationId    organizationId
     * @param queryParam        queryParam
     * @param selectFlag        selectFlag
     * @return ResponseEntity<List<HrUnit>>
     */
    @ApiOperation(value = "部门组织树(每一层包含所有父级部门名称和部门下的用户)")
    @Permission(level = ResourceLevel.ORGANIZATION, permissionLogin = true)
    @GetMapping(value = "/{organizationId}/select-tree")
    public ResponseEntity<List<HrUnit>> listWholeHrUnitTreeOfTenant(@PathVariable(name = "organizationId")
                                                                          Long organizationId,
                                                                    @RequestParam(name = "queryParam", required = false)
                                                                            String queryParam,
                                                                    @RequestParam(name = "selectFlag", required = false)
                                                                            String selectFlag) {
        // Both filters are optional and reach the service as null when omitted. Building the tree,
        // with parent unit names and users at each level, is left entirely to the service.
        return Results.success(employeeExtendService.listWholeHrUnitTreeOfTenant(organizationId, queryParam, selectFlag));
    }

    /**
     * 功能描述：通过部门id分页查询员工信息并能通过keyword(包括员工姓名、工号、手机号、邮箱)模糊查询(不只是主岗)
     *
     * @param tenantId 内部参数
     * @param keyword 就是select下拉框中的filter
     * @param unitId 部门id
     * @param enabledFlag 是否启用
     * @param status 员工状态
     * @param assetManageFlag 是否资产管理员
     * @param entrustFlag 是否授权人
     * @param entrustedFlag 是否被授权人
     * @param pageRequest 分页参数
     * @param employeeIds 员工id集合
     * @param positionIds 岗位id集合
     * @return 员工分页数据
     */
    @ApiOperation(value = "通过部门id分页查询员工信息并能通过keyword(包括员工姓名、工号、手机号、邮箱)模糊查询（不只是主岗）")
    @Permission(permissionLogin = true)
    @GetMapping("/{organizationId}/employees/keyword/all")
    @CustomPageRequest
    @ProcessLovValue(targetField = "body")
    public ResponseEntity<Page<EmployeeExtendDTO>> listEmployeeByKeywordAll(@PathVariable("organizationId") Long tenantId,
                                                                            @ApiParam(value = "keyword(包括员工姓名、工号、手机号、邮箱)") String keyword,
                                                                            @ApiParam(value = "部门id",required = false) @Encrypt Long unitId,
                                                                            @ApiParam(value = "是否启用",required = false) Long enabledFlag,
                                                                            @ApiParam(value = "员工状态",required = false) String status,
                                                                            @ApiParam(value = "是否资产管理员",required = false) String assetManageFlag,
                                                                            @ApiParam(value = "是否授权人",required = false) String entrustFlag,
                                                                            @ApiParam(value = "是否被授权人",required = false) String entrustedFlag,
                                                                            @RequestParam(value = "employeeIds", required = false) @Encrypt @ApiParam(value = "员工ids", required = false) List<Long> employeeIds,
                                                                            @RequestParam(value = "onlyLikeNameOrNum", required = false) Boolean onlyLikeNameOrNum,
                                                                            @RequestParam(value = "positionIds", required = false)  @Encrypt @ApiParam(value = "岗位ids", required = false) List<Long> positionIds,
                                                                            @RequestParam(value = "noPage", required = false,defaultValue = "false") Boolean noPage,
                                                                            @ApiIgnore @SortDefault(value = "employeeNum", direction = Sort.Direction.ASC) PageRequest pageRequest) {
        // Takes the same filters as listEmployeeByKeyword except jobGrades, dutiess and unitName,
        // and calls a separate service method. Here too pageRequest is passed ninth, followed by
        // employeeIds, positionIds, onlyLikeNameOrNum and noPage, an order that differs from the
        // parameter list above.
        return Results.success(employeeExtendService.listEmployeeByUnitAndKeywordAll(tenantId, keyword, unitId, enabledFlag, status, assetManageFlag, entrustFlag, entrustedFlag, pageRequest, employeeIds, positionIds,onlyLikeNameOrNum,noPage));
    }

    @ApiOperation(value = "员工扩展导出")
    @Permission(level = ResourceLevel.ORGANIZATION)
    @PostMapping("/{organizationId}/export")
    public ResponseEntity<?> export(@PathVariable("organizationId") Long tenantId,
                                    @RequestBody @Encrypt EmployeeExtendRequest extendRequest,
                                    HttpServletRequest request, HttpServletResponse response) {
        employeeExtendService.exportData(tenantId, extendRequest.getEmployeeIds(), extendRequest.getEmployeeName(),request, response);
        return Results.success();
    }

    /**
     * 功能描述：根据手机号 获取员工信息
     *
     * @param tenantId 租户ID
     * @param mobile   手机号
     * @return 员工信息
     */
    @ApiOperation(value = "根据手机号获取员工信息")
    @Permission(level = ResourceLevel.ORGANIZATION)
    @GetMapping("/{organizationId}/employees/mobile")
    public ResponseEntity<?> findEmployeeByMobile(@PathVariable("organizationId") Long tenantId,
                                                  @RequestParam(value = "mobile", required = true) String mobile) {
        // The lookup is keyed on the mobile number alone; the tenant id from the path is not
        // forwarded to the service.
        EmployeeExtendDTO employeeByMobile = employeeExtendService.findEmployeeByMobile(mobile);
        return Results.success(employeeByMobile);
    }


    /**
     * Returns the full list without paging. An omitted enabledFlag is passed on as null, and the
     * service decides how that filters the result.
     */
    @ApiOperation(value = "批量查询所有有效员工")
    @Permission(level = ResourceLevel.ORGANIZATION)
    @GetMapping("/{organizationId}/employees/employee/all")
    @ProcessLovValue(targetField = "body")
    public ResponseEntity<List<EmployeeExtendDTO>> listAllEnableEmployee(@ApiParam(value = "租户ID", required = true) @PathVariable("organizationId") Long tenantId,
                                                                         @RequestParam(value = "enabledFlag", required = false) Integer enabledFlag) {
        // Assert.notNull throws IllegalArgumentException with the message key error.data_invalid
        // when the tenant id is null, before the service is reached.
        Assert.notNull(tenantId, "error.data_invalid");
        return Results.success(employeeExtendService.listAllEnableEmployee(tenantId, enabledFlag));
    }

    /**
     * Same inputs and shape as listAllEnableEmployee on a /extend path. It differs in the service
     * method it calls and in also admitting any logged-in caller through permissionLogin.
     */
    @ApiOperation(value = "批量查询所有有效员工")
    @Permission(level = ResourceLevel.ORGANIZATION, permissionLogin = true)
    @GetMapping("/{organizationId}/employees/employee/all/extend")
    @ProcessLovValue(targetField = "body")
    public ResponseEntity<List<EmployeeExtendDTO>> listAllEnableEmployeeExtend(@ApiParam(value = "租户ID", required = true) @PathVariable("organizationId") Long tenantId,
                                                                               @RequestParam(value = "enabledFlag", required = false) Integer enabledFlag) {
        Assert.notNull(tenantId, "error.data_invalid");
        return Results.success(employeeExtendService.listAllEnableEmployeeExtend(tenantId, enabledFlag));
    }

    /**
     * Same inputs and null check as the two list-all endpoints above, but it calls the service
     * variant that includes unit data.
     */
    @ApiOperation(value = "查询所有有效员工")
    @Permission(level = ResourceLevel.ORGANIZATION)
    @GetMapping("/{organizationId}/employees/listAllEmployeeWithUnit")
    @ProcessLovValue(targetField = "body")
    public ResponseEntity<List<EmployeeExtendDTO>> listAllEmployeeWithUnit(@ApiParam(value = "租户ID", required = true) @PathVariable("organizationId") Long tenantId,
                                                                           @RequestParam(value = "enabledFlag", required = false) Integer enabledFlag) {
        Assert.notNull(tenantId, "error.data_invalid");
        return Results.success(employeeExtendService.listAllEmployeeWithUnit(tenantId, enabledFlag));
    }

    /**
     * 类描述：拉取最近更新过的记录(默认最近5分钟内更新和新建的记录)
     *
     * @param tenantId tenantId
     * @param before before
     * @return ResponseEntity<List<EmployeeExtendDTO>>
     */
    @ApiOperation(value = "拉取最近更新过的记录")
    @Permission(level = ResourceLevel.ORGANIZATION)
    @GetMapping("/{organizationId}/employees/recent")
    @ProcessLovValue(targetField = "body")
    public ResponseEntity<List<EmployeeExtendDTO>> listRecentEmployee(@ApiParam(value = "租户ID", required = true) @PathVariable("organizationId") Long tenantId, @ApiParam(value = "过去多久内(单位：ms，默认5min)") @RequestParam(required = false, defaultValue = "300000") long before) {
        // The window is in milliseconds, and since the parameter is a primitive long it always has
        // a value. The default of 300000 is 300000 / 1000 / 60 = 5 minutes, so a call without
        // before asks for records changed in the last five minutes.
        return Results.success(employeeExtendService.listRecentEmployee(tenantId, before));
    }

    /**
     * 类描述：根据员工编号批量查询员工数据
     *
     * @param tenantId     tenantId
     * @param employeeNums employeeNums
     * @return ResponseEntity<List<EmployeeExtendDTO>>
     */
    @ApiOperation(value = "根据员工编号批量查询员工数据")
    @Permission(level = ResourceLevel.ORGANIZATION)
    @GetMapping("/{organizationId}/employeeNums")
    @ProcessLovValue(targetField = "body")
    public ResponseEntity<List<EmployeeExtendDTO>> listByEmployeeNums(@ApiParam(value = "租户ID", required = true) @PathVariable("organizationId") Long tenantId, @ApiParam(value = "员工编号集合") @RequestParam(name = "employeeNums", required = false) List<String> employeeNums) {
        // employeeNums is optional, so the service receives null when the parameter is omitted and
        // must handle that case.
        return Results.success(employeeExtendService.listByEmployeeNums(tenantId, employeeNums));
    }

    /**
     * 类描述：根据员工id批量查询员工数据
     *
     * @param tenantId     tenantId
     * @param employeeIds employeeIds
     * @return ResponseEntity<List<EmployeeExtendDTO>>
     */
    @ApiOperation(value = "根据员工id批量查询员工数据")
    @Permission(level = ResourceLevel.ORGANIZATION)
    @GetMapping("/{organizationId}/employee/employeeIds")
    @ProcessLovValue(targetField = "body")
    public ResponseEntity<List<EmployeeExtendDTO>> listByEmployeeIds(@ApiParam(value = "租户ID", required = true) @PathVariable("organizationId") Long tenantId, @ApiParam(value = "员工id集合") @RequestParam(name = "employeeIds", required = false) List<Long> employeeIds) {
        // Unlike the other id lists in this controller, employeeIds has no @Encrypt, so the ids
        // are passed to the service exactly as sent. An omitted list arrives as null.
        return Results.success(employeeExtendService.listByEmployeeIds(tenantId, employeeIds));
    }

    /**
     * 类描述：根据是否授权人/是否被授权人查询员工数据
     *
     * @param tenantId      租户
     * @param entrustFlag   是否授权人
     * @param entrustedFlag 是否被授权人
     * @return ResponseEntity<List<EmployeeExtendDTO>>
     */
    @ApiOperation(value = "根据是否授权人/是否被授权人查询员工数据")
    @Permission(level = ResourceLevel.ORGANIZATION, permissionLogin = true)
    @GetMapping("/{organizationId}/employee/entrust")
    @ProcessLovValue(targetField = "body")
    public ResponseEntity<List<EmployeeExtendDTO>> findListEntrusts(@ApiParam(value = "租户ID", required = true) @PathVariable("organizationId") Long tenantId, @ApiParam(value = "是否授权人") @RequestParam(name = "entrustFlag", required = false) String entrustFlag, @ApiParam(value = "是否被授权人") @RequestParam(name = "entrustedFlag", required = false) String entrustedFlag) {
        // Both flags are optional strings passed through unchanged, so either or both may be null
        // when they reach the service.
        return Results.success(employeeExtendService.findListEntrusts(tenantId, entrustFlag, entrustedFlag));
    }

    /**
     * 查询用户在某个租户下的员工信息
     *
     * @param organizationId 租户ID
     * @param enabledFlag    是否启用
     * @param userId         用户ID，为空时取当前登录用户
     * @return 员工用户信息
     */
    @ApiOperation(value = "查询用户在某个租户下的员工信息")
    @Permission(level = ResourceLevel.ORGANIZATION, permissionLogin = true)
    @GetMapping("/{organizationId}/employee/users")
    public ResponseEntity<EmployeeUserDTO> getEmployee(@PathVariable @ApiParam(value = "租户ID", required = true) Long organizationId,
                                                       @ApiParam(value = "是否启用") @RequestParam(required = false) Integer enabledFlag,
                                                       @ApiParam(hidden = true) @RequestParam(required = false) @Encrypt Long userId) {
        // When userId is omitted, the current caller's id from DetailsHelper.getUserDetails() is
        // used. For example, a request with no userId returns the caller's own employee record in
        // organizationId. userId is hidden from the API docs but still bound if sent.
        return Results.success(employeeUserService.getEmployee(userId == null ? DetailsHelper.getUserDetails().getUserId() : userId, organizationId, enabledFlag));
    }

    /**
     * 根据员工ID获取员工信息
     *
     * @param organizationId 租户ID
     * @param employeeId     工号ID
     * @param enabledFlag    是否启用
     * @return Employee
     */
    @ApiOperation(value = "根据员工ID获取员工信息")
    @Permission(level = ResourceLevel.ORGANIZATION, permissionLogin = true)
    @GetMapping("/{organizationId}/employees/id")
    @ProcessLovValue(targetField = "body")
    public ResponseEntity<Employee> queryEmployee(@PathVariable Long organizationId,
                                                  @RequestParam @Encrypt Long employeeId,
                                                  @RequestParam(required = false) Integer enabledFlag) {
        // employeeId is required, because @RequestParam defaults to required, so a request without
        // it fails binding before the service call. enabledFlag may be null.
        return Results.success(employeeService.queryEmployee(organizationId, employeeId, enabledFlag));
    }

    /**
     * POST variant that takes its filters from a JSON body instead of query parameters and returns
     * an unpaged list.
     */
    @ApiOperation(value = "查询所有有效员工")
    @Permission(level = ResourceLevel.ORGANIZATION, permissionLogin = true)
    @PostMapping("/{organizationId}/employeeExtend/listAll")
    @ProcessLovValue(targetField = "body")
    public ResponseEntity<List<EmployeeExtendDTO>> listAll(@ApiParam(value = "租户ID", required = true) @PathVariable("organizationId") Long tenantId,
                                                           @Encrypt @RequestBody EmployeeExtendDTO dto) {
        // The tenant id from the path overwrites any tenantId in the body, so the query always
        // runs against the path tenant.
        dto.setTenantId(tenantId);
        return Results.success(employeeExtendService.listAll(dto));
    }

    @ApiOperation(value = "查询所有有效员工")
    @Permission(level = ResourceLevel.ORGANIZATION, permissionLogin = true)
    @GetMapping("/{organizationId}/employeeExtend/listAll/page")
    @ProcessLovValue(targetField = "body")
    public ResponseEntity<Page<EmployeeExtendDTO>> listAllByPage(@ApiParam(value = "租户ID", required = true) @PathVariable("organizationId") Long tenantId,
                                                                 @Encrypt EmployeeExtendDTO dto, @ApiIgnore PageRequest pageRequest) {
        // This overrides the tenant the same way listAll does, so a tenantId query parameter has
        // no effect.
        dto.setTenantId(tenantId);
        return Results.success(employeeExtendService.listAllByPage(dto, pageRequest));
    }

    /**
     * 根据员工ID获取员工信息
     *
     * @param organizationId 租户ID
     * @param employeeIds    员工ID
     * @param enabledFlag    是否启用
     * @return 员工详细信息列表
     */
    @ApiOperation(value = "根据员工ID获取员工信息列表")
    @Permission(level = ResourceLevel.ORGANIZATION, permissionLogin = true)
    @GetMapping("/{organizationId}/employees/ids")
    @ProcessLovValue(targetField = "body")
    public ResponseEntity<List<Employee>> listEmployee(@PathVariable Long organizationId,
                                                       @RequestParam(required = false) @Encrypt List<Long> employeeIds,
                                                       @RequestParam(required = false) Integer enabledFlag) {
        // Both parameters are optional. A missing employeeIds reaches listEmployeeByIds as null,
        // so what comes back for it is up to that service.
        return Results.success(employeeService.listEmployeeByIds(organizationId, employeeIds, enabledFlag));
    }
}
