/*
 * Serves organization-scoped create, read, update and delete operations on DocPage records at
 * /v1/{organizationId}/doc-pages. Listing and saving go through CustomizeDocPageService, while
 * single reads and deletes call CustomizeDocPageRepository directly. The detail endpoint hides any
 * record whose tenant differs from the path organization. Save validates the batch, runs the token
 * check, stamps the path organization onto every item, and then passes the list to the service.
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
import org.torraro.plugin.platform.customize.app.service.CustomizeDocPageService;
import org.torraro.plugin.platform.customize.domain.entity.DocPage;
import org.torraro.plugin.platform.customize.domain.repository.CustomizeDocPageRepository;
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
 * 页面 API
 */
@RestController("docPageController.v1")
@RequestMapping("/v1/{organizationId}/doc-pages")
public class CustomizeDocPageController extends BaseController {

    /**
     * Handles the primary-key reads and batch deletes, so those two routes skip the service layer.
     */
    @Autowired
    private CustomizeDocPageRepository customizeDocPageRepository;
    @Autowired
    private CustomizeDocPageService customizeDocPageService;

    @ApiOperation("列表")
    @Permission(level = ResourceLevel.ORGANIZATION)
	@GetMapping
	public ResponseEntity<Page<DocPage>> list(DocPage docPage, @PathVariable Long organizationId,
			@ApiIgnore @SortDefault(value = "pageId", direction = Sort.Direction.DESC) PageRequest pageRequest) {
		// organizationId is bound from the path, but the paged query receives only pageRequest and
		// the DocPage probe built from query parameters; the default order is pageId descending.
		Page<DocPage> list = customizeDocPageService.selectList(pageRequest, docPage);
		return Results.success(list);
	}

    @ApiOperation("明细")
    @Permission(level = ResourceLevel.ORGANIZATION)
    @GetMapping("/{pageId}")
    public ResponseEntity<DocPage> detail(@PathVariable Long organizationId, @PathVariable Long pageId) {
        DocPage docPage = customizeDocPageRepository.selectByPrimary(pageId);
        // This is the tenant guard: a record is returned only when its tenantId equals the path
        // organization. Example: GET /v1/7/doc-pages/42 for a page stored with tenantId 9 gives a
        // null body. A record with a null tenantId also fails equals and gives null.
        if (docPage != null && !organizationId.equals(docPage.getTenantId())) {
            docPage = null;
        }
        return Results.success(docPage);
    }

    @ApiOperation(value = "创建或更新")
    @Permission(level = ResourceLevel.ORGANIZATION)
    @PostMapping
    public ResponseEntity<List<DocPage>> save(@PathVariable Long organizationId, @RequestBody List<DocPage> docPages) {
        validObject(docPages);
        SecurityTokenHelper.validTokenIgnoreInsert(docPages);
        // Every item's tenantId is overwritten with the path organization. This runs after
        // validObject and the token check, so those steps saw the tenantId values as the client
        // sent them.
        docPages.forEach(item -> item.setTenantId(organizationId));
        customizeDocPageService.saveData(docPages);
        // The response is the same list that was passed to saveData, so any fields the service set
        // on those objects appear in it.
        return Results.success(docPages);
    }

    @ApiOperation(value = "删除")
    @Permission(level = ResourceLevel.ORGANIZATION)
    @DeleteMapping
    public ResponseEntity<?> remove(@RequestBody List<DocPage> docPages) {
        SecurityTokenHelper.validToken(docPages);
        // Rows are deleted by the primary keys of the posted items once validToken has run over
        // the list.
        customizeDocPageRepository.batchDeleteByPrimaryKey(docPages);
        return Results.success();
    }

}
