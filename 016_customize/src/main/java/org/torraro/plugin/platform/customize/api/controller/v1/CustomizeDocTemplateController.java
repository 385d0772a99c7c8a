/*
 * Manages DocTemplate records for one organization under /v1/{organizationId}/doc-templates. It
 * also offers a /docs listing that reuses CustomizeDocService, the same service the site-level Doc
 * controller uses. Template listing and saving go through CustomizeDocTemplateService, while
 * detail and delete go straight to CustomizeDocTemplateRepository. Detail applies a tenant match
 * against the path organization. Save validates the list, runs the token check, sets every
 * template's tenant to the path organization, and then calls the service.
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
import org.torraro.plugin.platform.customize.app.service.CustomizeDocService;
import org.torraro.plugin.platform.customize.app.service.CustomizeDocTemplateService;
import org.torraro.plugin.platform.customize.domain.entity.Doc;
import org.torraro.plugin.platform.customize.domain.entity.DocTemplate;
import org.torraro.plugin.platform.customize.domain.repository.CustomizeDocTemplateRepository;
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
 * 单据模板 API
 */
@RestController("docTemplateController.v1")
@RequestMapping("/v1/{organizationId}/doc-templates")
public class CustomizeDocTemplateController extends BaseController {
    /**
     * The repository is used only for the single-record read and the batch delete.
     */
    @Autowired
    private CustomizeDocTemplateRepository customizeDocTemplateRepository;
    @Autowired
    private CustomizeDocTemplateService customizeDocTemplateService;
    /**
     * The Doc service backs the /docs route alone; no other method in this controller calls it.
     */
    @Autowired
    private CustomizeDocService customizeDocService;

    @ApiOperation("单据列表")
    @Permission(level = ResourceLevel.ORGANIZATION)
    @GetMapping("/docs")
    public ResponseEntity<Page<Doc>> docList(Doc doc,
            @ApiIgnore @SortDefault(value = "docId",
                    direction = Sort.Direction.DESC) PageRequest pageRequest) {
        // This returns the same paged Doc query as GET /v1/docs: a Doc probe from query
        // parameters, sorted by docId descending by default. Here it is reached under the
        // organization path at ORGANIZATION permission level. The literal /docs segment sits
        // beside the /{templateId} variable route, which only GET /docs would collide with.
        Page<Doc> list = customizeDocService.selectList(pageRequest, doc);
        return Results.success(list);
    }

    @ApiOperation("列表")
    @Permission(level = ResourceLevel.ORGANIZATION)
    @GetMapping
    public ResponseEntity<Page<DocTemplate>> list(DocTemplate docTemplate, @PathVariable Long organizationId,
            @ApiIgnore @SortDefault(value = "templateId",
                    direction = Sort.Direction.DESC) PageRequest pageRequest) {
        // The template probe comes from the query string, and the order defaults to templateId
        // descending. The paged query receives only the probe and the page request.
        Page<DocTemplate> list = customizeDocTemplateService.selectList(pageRequest, docTemplate);
        return Results.success(list);
    }

    @ApiOperation("明细")
    @Permission(level = ResourceLevel.ORGANIZATION)
    @GetMapping("/{templateId}")
    public ResponseEntity<DocTemplate> detail(@PathVariable Long organizationId, @PathVariable Long templateId) {
        DocTemplate docTemplate = customizeDocTemplateRepository.selectByPrimary(templateId);
        // A template stored for another tenant is reported as null. Example: templateId 12 saved
        // with tenantId 4 but requested under organization 6 gives an empty body. A null tenantId
        // also fails the equals and yields null.
        if (docTemplate != null && !organizationId.equals(docTemplate.getTenantId())) {
            docTemplate = null;
        }
        return Results.success(docTemplate);
    }

    @ApiOperation(value = "创建或更新")
    @Permission(level = ResourceLevel.ORGANIZATION)
    @PostMapping
    public ResponseEntity<List<DocTemplate>> save(@PathVariable Long organizationId,
            @RequestBody List<DocTemplate> docTemplates) {
        validObject(docTemplates);
        SecurityTokenHelper.validTokenIgnoreInsert(docTemplates);
        // Each template is stamped with the path organization, overriding any tenantId in the
        // body. Validation and the token check above it ran on the values as the client posted
        // them.
        docTemplates.forEach(item -> item.setTenantId(organizationId));
        customizeDocTemplateService.saveData(docTemplates);
        // The list returned is the one given to saveData, so any values the service writes onto
        // those objects are returned.
        return Results.success(docTemplates);
    }

    @ApiOperation(value = "删除")
    @Permission(level = ResourceLevel.ORGANIZATION)
    @DeleteMapping
    public ResponseEntity<?> remove(@RequestBody List<DocTemplate> docTemplates) {
        SecurityTokenHelper.validToken(docTemplates);
        // The posted templates are removed by primary key after validToken has checked the whole
        // list.
        customizeDocTemplateRepository.batchDeleteByPrimaryKey(docTemplates);
        return Results.success();
    }

}
