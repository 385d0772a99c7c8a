/*
 * Handles organization-scoped DocUnitTenant records at /v1/{organizationId}/doc-unit-tenants.
 * Listing and saving go through CustomizeDocUnitTenantService, while detail and delete call
 * CustomizeDocUnitTenantRepository directly. Detail hides rows owned by a tenant other than the
 * path organization. Save validates the list, runs the token check, and then forces every item's
 * tenantId to the path organization before the service stores the batch.
 */
package org.torraro.plugin.platform.customize.api.controller.v1;

import io.pelnetro.core.domain.Page;
import io.pelnetro.core.iam.ResourceLevel;
import io.pelnetro.mybatis.pagehelper.annotation.SortDefault;
import io.pelnetro.mybatis.pagehelper.domain.PageRequest;
import io.pelnetro.mybatis.pagehelper.domain.Sort;
import io.pelnetro.swagger.annotation.Permission;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import org.torraro.core.base.BaseController;
import org.torraro.core.util.Results;
import org.torraro.mybatis.helper.SecurityTokenHelper;
import org.torraro.plugin.platform.customize.app.service.CustomizeDocUnitTenantService;
import org.torraro.plugin.platform.customize.domain.entity.DocUnitTenant;
import org.torraro.plugin.platform.customize.domain.repository.CustomizeDocUnitTenantRepository;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

import springfox.documentation.annotations.ApiIgnore;

/**
 * 单据表个性化租户 API
 */
@RestController("docUnitTenantController.v1")
@RequestMapping("/v1/{organizationId}/doc-unit-tenants")
public class CustomizeDocUnitTenantController extends BaseController {
    /**
     * The repository handles the primary-key lookup and batch delete, so those routes bypass the
     * service.
     */
    @Autowired
    private CustomizeDocUnitTenantRepository customizeDocUnitTenantRepository;
    @Autowired
    private CustomizeDocUnitTenantService customizeDocUnitTenantService;

    @ApiOperation("列表")
    @Permission(level = ResourceLevel.ORGANIZATION)
    @GetMapping
    public ResponseEntity<Page<DocUnitTenant>> list(DocUnitTenant docUnitTenant, @PathVariable Long organizationId,
            @ApiIgnore @SortDefault(value = "id",
                    direction = Sort.Direction.DESC) PageRequest pageRequest) {
        // The query string fills the DocUnitTenant probe, and id descending is the fallback order.
        // The paged call does not receive the bound organizationId.
        Page<DocUnitTenant> list = customizeDocUnitTenantService.selectList(pageRequest, docUnitTenant);
        return Results.success(list);
    }

    @ApiOperation("明细")
    @Permission(level = ResourceLevel.ORGANIZATION)
    @GetMapping("/{id}")
    public ResponseEntity<DocUnitTenant> detail(@PathVariable Long organizationId, @PathVariable Long id) {
        DocUnitTenant docUnitTenant = customizeDocUnitTenantRepository.selectByPrimary(id);
        // The row is kept only if its tenantId equals the path organization. For example, id 30
        // stored with tenantId 2 and requested under /v1/8/doc-unit-tenants/30 is answered with a
        // null body, as if it did not exist. A null tenantId yields null as well.
        if (docUnitTenant != null && !organizationId.equals(docUnitTenant.getTenantId())) {
            docUnitTenant = null;
        }
        return Results.success(docUnitTenant);
    }

    @ApiOperation(value = "创建或更新")
    @Permission(level = ResourceLevel.ORGANIZATION)
    @PostMapping
    public ResponseEntity<List<DocUnitTenant>> save(@PathVariable Long organizationId,
            @RequestBody List<DocUnitTenant> docUnitTenants) {
        validObject(docUnitTenants);
        SecurityTokenHelper.validTokenIgnoreInsert(docUnitTenants);
        // The path organization overwrites each posted tenantId after validation and the token
        // check have run. Those earlier steps therefore saw the client's own tenant values.
        docUnitTenants.forEach(item -> item.setTenantId(organizationId));
        customizeDocUnitTenantService.saveData(docUnitTenants);
        // The response is the same list passed to saveData, so anything the service changed on
        // those objects is returned to the client.
        return Results.success(docUnitTenants);
    }

    @ApiOperation(value = "删除")
    @Permission(level = ResourceLevel.ORGANIZATION)
    @DeleteMapping
    public ResponseEntity<?> remove(@RequestBody List<DocUnitTenant> docUnitTenants) {
        SecurityTokenHelper.validToken(docUnitTenants);
        // Removal uses the primary key of each posted record and happens after validToken has
        // checked the list.
        customizeDocUnitTenantRepository.batchDeleteByPrimaryKey(docUnitTenants);
        return Results.success();
    }

}
