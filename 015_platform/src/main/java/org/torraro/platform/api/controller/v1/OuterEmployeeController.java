/*
 * Tenant-scoped REST endpoints for employees from an outside source: a paged list and detail view,
 * binding and unbinding to user accounts and to internal employees, listing outside units, and
 * starting and checking a data sync. Every handler calls OuterEmployeeService except sync-status
 * and sync-result, which read from PersonnelDockingService. The sync started by POST /sync and its
 * later checks therefore go through different services keyed by the same organizationId. Where a
 * request object is bound, the path's organizationId is written into its tenantId before the
 * service call.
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

import java.util.List;

import org.torraro.core.base.BaseController;
import org.torraro.core.util.Results;
import org.torraro.platform.api.dto.OuterEmployeeBindEmployeeRequest;
import org.torraro.platform.api.dto.OuterEmployeeBindUserRequest;
import org.torraro.platform.api.dto.OuterEmployeeRequest;
import org.torraro.platform.api.dto.OuterEmployeeResponse;
import org.torraro.platform.api.dto.OuterUnitResponse;
import org.torraro.platform.app.service.OuterEmployeeService;
import org.torraro.platform.app.service.datasync.PersonnelDockingService;
import org.torraro.starter.keyencrypt.core.Encrypt;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

import springfox.documentation.annotations.ApiIgnore;

/**
 * @description 外部员工
 */
@Api(tags = "外部员工接口")
@RestController("outerEmployeeController.v1")
@RequestMapping("/v1/{organizationId}/outer-employees")
public class OuterEmployeeController extends BaseController {

	@Autowired
	private OuterEmployeeService outerEmployeeService;

	/**
	 * Used only by the sync status and sync result reads.
	 */
	@Autowired
	private PersonnelDockingService personnelDockingService;

	/**
	 * 表格
	 */
	@ApiOperation(value = "外部员工列表")
	@Permission(level = ResourceLevel.ORGANIZATION)
	@GetMapping
	public ResponseEntity<Page<OuterEmployeeResponse>> list(@Encrypt OuterEmployeeRequest outerEmployeeRequest,
															@ApiIgnore @SortDefault(value = "id", direction = Sort.Direction.DESC) PageRequest pageRequest,
															@PathVariable Long organizationId) {
		// Set after binding, so a tenantId supplied in the query is always replaced by the path
		// value. Sorting defaults to id descending when the client gives none.
		outerEmployeeRequest.setTenantId(organizationId);
		Page<OuterEmployeeResponse> list = outerEmployeeService.selectList(pageRequest, outerEmployeeRequest);
		return Results.success(list);
	}

	/**
	 * 明细
	 */
	@ApiOperation(value = "外部员工明细")
	@Permission(level = ResourceLevel.ORGANIZATION)
	@GetMapping("/{id}")
	public ResponseEntity<OuterEmployeeResponse> query(@Encrypt @PathVariable Long id,@PathVariable String organizationId) {
		// Only the id reaches the service. organizationId is bound as a String here just to match
		// the path template.
		OuterEmployeeResponse outerEmployeeResponse = outerEmployeeService.selectDetail(id);
		return Results.success(outerEmployeeResponse);
	}

	@ApiOperation(value = "绑定账号")
	@Permission(level = ResourceLevel.ORGANIZATION)
	@PostMapping("/bind-user")
	public ResponseEntity<Void> bindUser(@PathVariable Long organizationId,
										 @Encrypt @RequestBody OuterEmployeeBindUserRequest outerEmployeeBindUserRequest) {
		// The tenant comes from the path and overwrites any tenantId sent in the JSON body.
		outerEmployeeBindUserRequest.setTenantId(organizationId);
		outerEmployeeService.bindUser(outerEmployeeBindUserRequest);
		return Results.success();
	}

	@ApiOperation(value = "解除绑定")
	@Permission(level = ResourceLevel.ORGANIZATION)
	@PostMapping("/unbind-user/{id}")
	public ResponseEntity<Void> unBindUser(@Encrypt @PathVariable Long id,@PathVariable String organizationId) {
		// As in query, the unbind uses the id alone and does not pass organizationId to the
		// service.
		outerEmployeeService.unBindUser(id);
		return Results.success();
	}

	@ApiOperation(value = "同步第三方数据")
	@Permission(level = ResourceLevel.ORGANIZATION)
	@PostMapping("/sync")
	public ResponseEntity<Void> sync(@PathVariable Long organizationId) {
		// The response carries no data; sync-status and sync-result report on the sync separately.
		outerEmployeeService.sync(organizationId);
		return Results.success();
	}

	@ApiOperation(value = "同步状态")
	@Permission(level = ResourceLevel.ORGANIZATION)
	@GetMapping("/sync-status")
	public ResponseEntity<Boolean> syncStatus(@PathVariable Long organizationId) {
		// Returns the Boolean that PersonnelDockingService.isSync gives for this tenant.
		return Results.success(personnelDockingService.isSync(organizationId));
	}

	@ApiOperation(value = "同步结果")
	@Permission(level = ResourceLevel.ORGANIZATION)
	@GetMapping("/sync-result")
	public ResponseEntity<String> syncResult(@PathVariable Long organizationId) {
		return Results.success(personnelDockingService.syncResult(organizationId));
	}

	@ApiOperation(value = "外部部门列表")
	@Permission(level = ResourceLevel.ORGANIZATION)
	@GetMapping("/unit")
	public ResponseEntity<List<OuterUnitResponse>> unitList(@PathVariable Long organizationId) {
		List<OuterUnitResponse> outerUnitList = outerEmployeeService.outerUnitList(organizationId);
		return Results.success(outerUnitList);
	}



	@ApiOperation(value = "绑定员工")
	@Permission(level = ResourceLevel.ORGANIZATION)
	@PostMapping("/bind-employee")
	public ResponseEntity<Void> bindEmployee(@PathVariable Long organizationId,
										 @Encrypt @RequestBody OuterEmployeeBindEmployeeRequest outerEmployeeBindEmployeeRequest) {
		// As in bindUser, the path tenant replaces any tenantId in the body.
		outerEmployeeBindEmployeeRequest.setTenantId(organizationId);
		outerEmployeeService.bindEmployee(outerEmployeeBindEmployeeRequest);
		return Results.success();
	}

	@ApiOperation(value = "解除绑定员工")
	@Permission(level = ResourceLevel.ORGANIZATION)
	@PostMapping("/unbind-employee/{id}")
	public ResponseEntity<Void> unBindEmployee(@Encrypt @PathVariable Long id,@PathVariable String organizationId) {
		// Like unBindUser, only the id is passed on.
		outerEmployeeService.unBindEmployee(id);
		return Results.success();
	}
}
