/*
 * Exposes site-level endpoints at /v1/doc-units for DocUnit records, plus a tree query that
 * returns Menu objects for a page. Listing, saving and the tree query go through
 * CustomizeDocUnitService, while detail and delete use CustomizeDocUnitRepository directly. No
 * organization id appears in these routes, and nothing here assigns or compares a tenant. Save
 * validates the list and runs the token check before persisting it; delete runs only the token
 * check.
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
import org.torraro.plugin.platform.customize.app.service.CustomizeDocUnitService;
import org.torraro.plugin.platform.customize.domain.entity.DocUnit;
import org.torraro.plugin.platform.customize.domain.entity.Menu;
import org.torraro.plugin.platform.customize.domain.repository.CustomizeDocUnitRepository;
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
 * 单据表单元 API
 */
@RestController("docUnitController.v1")
@RequestMapping("/v1/doc-units")
public class CustomizeDocUnitController extends BaseController {
    /**
     * The repository serves the detail read and the batch delete without going through the
     * service.
     */
    @Autowired
    private CustomizeDocUnitRepository customizeDocUnitRepository;
    @Autowired
    private CustomizeDocUnitService customizeDocUnitService;

    @ApiOperation("列表")
    @Permission(level = ResourceLevel.SITE)
    @GetMapping
    public ResponseEntity<Page<DocUnit>> list(DocUnit docUnit,
            @ApiIgnore @SortDefault(value = "id",
                    direction = Sort.Direction.DESC) PageRequest pageRequest) {
        // The DocUnit probe is filled from query parameters, and results are sorted by id
        // descending unless the request names another order.
        Page<DocUnit> list = customizeDocUnitService.selectList(pageRequest, docUnit);
        return Results.success(list);
    }

    @ApiOperation("明细")
    @Permission(level = ResourceLevel.SITE)
    @GetMapping("/{id}")
    public ResponseEntity<DocUnit> detail(@PathVariable Long id) {
        // The row is returned exactly as found, or null, with no tenant comparison, which matches
        // the SITE level of this controller.
        DocUnit docUnit = customizeDocUnitRepository.selectByPrimary(id);
        return Results.success(docUnit);
    }

    @ApiOperation(value = "个性化单元关联保存")
    @Permission(level = ResourceLevel.SITE)
    @PostMapping
    public ResponseEntity<List<DocUnit>> save(@RequestBody List<DocUnit> docUnits) {
        // After validObject and the token check, the whole list goes to saveData unchanged; no
        // field is set on the items here, unlike the tenant-scoped controllers.
        validObject(docUnits);
        SecurityTokenHelper.validTokenIgnoreInsert(docUnits);
        customizeDocUnitService.saveData(docUnits);
        return Results.success(docUnits);
    }

    @ApiOperation(value = "删除")
    @Permission(level = ResourceLevel.SITE)
    @DeleteMapping
    public ResponseEntity<?> remove(@RequestBody List<DocUnit> docUnits) {
        SecurityTokenHelper.validToken(docUnits);
        // Units are deleted by the primary keys of the posted items once validToken has run.
        customizeDocUnitRepository.batchDeleteByPrimaryKey(docUnits);
        return Results.success();
    }

    @ApiOperation(value = "获取单元树结构")
    @GetMapping("/{pageId}/sel-unit-tree")
    @Permission(level = ResourceLevel.SITE)
    public ResponseEntity<List<Menu>> selectUnitTrees(@PathVariable Long pageId) {
        // The path segment here is a pageId, not a unit id. The service turns it into a list of
        // Menu nodes that is returned as-is. The /sel-unit-tree suffix keeps this route separate
        // from GET /{id}.
        return Results.success(this.customizeDocUnitService.selectUnitTrees(pageId));
    }

}
