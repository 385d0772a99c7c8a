/*
 * Provides organization-scoped endpoints for DocStage records at /v1/{organizationId}/doc-stages.
 * Paged listing and saving are delegated to CustomizeDocStageService, while detail and delete use
 * CustomizeDocStageRepository directly. Detail returns nothing when the stored tenant does not
 * match the organization in the path. Save first validates the list and runs the token check, then
 * assigns the path organization as every item's tenant before the service persists the batch.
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
import org.torraro.plugin.platform.customize.app.service.CustomizeDocStageService;
import org.torraro.plugin.platform.customize.domain.entity.DocStage;
import org.torraro.plugin.platform.customize.domain.repository.CustomizeDocStageRepository;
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
 * 单据表页面阶段 API
 */
@RestController("docStageController.v1")
@RequestMapping("/v1/{organizationId}/doc-stages")
public class CustomizeDocStageController extends BaseController {

    /**
     * The repository serves the primary-key read and the batch delete without involving the
     * service.
     */
    @Autowired
    private CustomizeDocStageRepository customizeDocStageRepository;
    @Autowired
    private CustomizeDocStageService customizeDocStageService;

    @ApiOperation("列表")
    @Permission(level = ResourceLevel.ORGANIZATION)
    @GetMapping
    public ResponseEntity<Page<DocStage>> list(DocStage docStage, @PathVariable Long organizationId,
            @ApiIgnore @SortDefault(value = "stageId",
                    direction = Sort.Direction.DESC) PageRequest pageRequest) {
        // The DocStage probe carries the query-string filters, and stageId descending is the order
        // used when the caller specifies none. The bound organizationId is not part of this call.
        Page<DocStage> list = customizeDocStageService.selectList(pageRequest, docStage);
        return Results.success(list);
    }

    @ApiOperation("明细")
    @Permission(level = ResourceLevel.ORGANIZATION)
    @GetMapping("/{stageId}")
    public ResponseEntity<DocStage> detail(@PathVariable Long organizationId, @PathVariable Long stageId) {
        DocStage docStage = customizeDocStageRepository.selectByPrimary(stageId);
        // The stage is shown only when its tenantId matches the path organization. For example, a
        // stage with tenantId 3 requested under /v1/5/doc-stages/{stageId} comes back as a null
        // body, the same result as a missing id.
        if (docStage != null && !organizationId.equals(docStage.getTenantId())) {
            docStage = null;
        }
        return Results.success(docStage);
    }

    @ApiOperation(value = "创建或更新")
    @Permission(level = ResourceLevel.ORGANIZATION)
    @PostMapping
    public ResponseEntity<List<DocStage>> save(@PathVariable Long organizationId,
            @RequestBody List<DocStage> docStages) {
        validObject(docStages);
        SecurityTokenHelper.validTokenIgnoreInsert(docStages);
        // The path organization replaces whatever tenantId the client posted. Because this happens
        // after validation and the token check, both of those steps see the original body values.
        docStages.forEach(item -> item.setTenantId(organizationId));
        customizeDocStageService.saveData(docStages);
        // The response echoes the same DocStage instances that were handed to saveData, so any
        // changes the service made to them are visible to the caller.
        return Results.success(docStages);
    }

    @ApiOperation(value = "删除")
    @Permission(level = ResourceLevel.ORGANIZATION)
    @DeleteMapping
    public ResponseEntity<?> remove(@RequestBody List<DocStage> docStages) {
        SecurityTokenHelper.validToken(docStages);
        // Deletion is keyed on each posted item's primary key and follows the validToken check
        // over the whole list.
        customizeDocStageRepository.batchDeleteByPrimaryKey(docStages);
        return Results.success();
    }

}
