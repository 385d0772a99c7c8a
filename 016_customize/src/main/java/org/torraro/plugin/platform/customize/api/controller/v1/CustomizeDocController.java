/*
 * Exposes site-level REST endpoints under /v1/docs to list, read, save and delete Doc records, and
 * every one of them calls CustomizeDocService. The list endpoint builds a Doc probe from query
 * parameters and pages the results, sorting by docId descending when the request gives no sort.
 * Save runs the inherited validObject and then the SecurityTokenHelper check before it calls the
 * service. Delete runs only the token check. None of these routes carries an organization id,
 * unlike the organization-scoped controllers beside it.
 */
package org.torraro.plugin.platform.customize.api.controller.v1;

import io.pelnetro.core.domain.Page;
import io.pelnetro.core.iam.ResourceLevel;
import io.pelnetro.mybatis.pagehelper.annotation.SortDefault;
import io.pelnetro.mybatis.pagehelper.domain.PageRequest;
import io.pelnetro.mybatis.pagehelper.domain.Sort;
import io.pelnetro.swagger.annotation.Permission;
import io.swagger.annotations.ApiOperation;

import org.torraro.core.base.BaseController;
import org.torraro.core.util.Results;
import org.torraro.mybatis.helper.SecurityTokenHelper;
import org.torraro.plugin.platform.customize.app.service.CustomizeDocService;
import org.torraro.plugin.platform.customize.domain.entity.Doc;
import org.torraro.starter.keyencrypt.core.Encrypt;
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
 * 业务单据 API
 */
@RestController("docController.v1")
@RequestMapping("/v1/docs")
public class CustomizeDocController extends BaseController {
    /**
     * This is the controller's only collaborator; it has no repository field, so detail and delete
     * also go through the service.
     */
    @Autowired
    private CustomizeDocService customizeDocService;

    @ApiOperation("查询菜单下的所有单据")
    @Permission(level = ResourceLevel.SITE)
    @GetMapping
    public ResponseEntity<Page<Doc>> list(Doc doc,
            @ApiIgnore @SortDefault(value = "docId",
                    direction = Sort.Direction.DESC) PageRequest pageRequest) {
        // The Doc probe holds whatever filter fields the query string set; the docId-descending
        // default applies only when the request supplies no sort of its own.
        Page<Doc> list = customizeDocService.selectList(pageRequest, doc);
        return Results.success(list);
    }

    @ApiOperation(value = "单据明细")
    @Permission(level = ResourceLevel.SITE)
    @GetMapping("/{docId}")
    public ResponseEntity<Doc> detail(@PathVariable @Encrypt Long docId) {
        // The path id is bound through the key-encrypt starter's @Encrypt annotation before this
        // lookup; whatever selectDocById returns, null included, is wrapped unchanged.
        Doc doc = customizeDocService.selectDocById(docId);
        return Results.success(doc);
    }

    @ApiOperation(value = "保存单据")
    @Permission(level = ResourceLevel.SITE)
    @PostMapping
    public ResponseEntity<Doc> save(@RequestBody Doc doc) {
        // Validation runs before the token check. The response is the object saveData returns, not
        // the request body, unlike the list-based saves in the sibling controllers.
        validObject(doc);
        SecurityTokenHelper.validTokenIgnoreInsert(doc);
        return Results.success(customizeDocService.saveData(doc));
    }

    @ApiOperation(value = "删除单据")
    @Permission(level = ResourceLevel.SITE)
    @DeleteMapping
    public ResponseEntity<?> deleteDoc(@RequestBody Doc doc) {
        // The token check runs over the whole posted Doc first; after that, only docId is taken
        // from the body to perform the delete.
        SecurityTokenHelper.validToken(doc);
        customizeDocService.deleteDoc(doc.getDocId());
        return Results.success();
    }

}
