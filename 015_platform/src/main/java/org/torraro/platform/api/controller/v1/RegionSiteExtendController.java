/*
 * Offers platform-level region endpoints without an organization segment, guarded at
 * ResourceLevel.SITE, plus a spreadsheet import. The lazy tree, paged list and full list mirror
 * the tenant controller and likewise pass BaseConstants.DEFAULT_TENANT_ID to RegionExtendService.
 * The import opens the uploaded file as a stream, wraps it in a Hutool ExcelReader and hands that
 * reader to regionImport, closing the stream once the import returns or throws.
 */
package org.torraro.platform.api.controller.v1;

import cn.hutool.core.lang.Assert;
import cn.hutool.poi.excel.ExcelReader;
import cn.hutool.poi.excel.ExcelUtil;

import io.pelnetro.core.domain.Page;
import io.pelnetro.core.iam.ResourceLevel;
import io.pelnetro.mybatis.pagehelper.annotation.SortDefault;
import io.pelnetro.mybatis.pagehelper.domain.PageRequest;
import io.pelnetro.mybatis.pagehelper.domain.Sort;
import io.pelnetro.swagger.annotation.Permission;
import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.torraro.core.base.BaseConstants;
import org.torraro.core.util.Results;
import org.torraro.platform.api.controller.dto.RegionExtendDTO;
import org.torraro.platform.app.service.RegionExtendService;
import org.torraro.starter.keyencrypt.core.Encrypt;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

import springfox.documentation.annotations.ApiIgnore;

/**
 * 地区扩展（平台层）
 */
@Api(tags = "地区扩展（平台层）")
@RestController("RegionSiteExtendController.v1")
@RequestMapping("/v1/countries-extend")
public class RegionSiteExtendController {

    /**
     * Same service type as the tenant-level controller, so both controllers drive one shared set
     * of region operations.
     */
    @Autowired
    private RegionExtendService regionService;

    @ApiOperation(value = "查询国家下地区定义，使用树状懒加载结构返回")
    @GetMapping("/regions/lazy-tree")
    @Permission(level = ResourceLevel.SITE)
    public ResponseEntity<List<RegionExtendDTO>> lazyTreeRegion(@Encrypt @RequestParam(required = false) Long countryId, @Encrypt @RequestParam(required = false) Long regionId, @RequestParam(required = false) Integer enabledFlag) {
        return Results.success(regionService.lazyTreeRegion(BaseConstants.DEFAULT_TENANT_ID, countryId, regionId, enabledFlag));
    }

    @ApiOperation(value = "分页查询国家下地区定义")
    @GetMapping("/regions/list")
    @Permission(level = ResourceLevel.SITE)
    public ResponseEntity<Page<RegionExtendDTO>> pageTreeRegion(@RequestParam(required = false) @Encrypt Long countryId, @RequestParam(required = false) String condition, @RequestParam(required = false) Integer enabledFlag, @SortDefault(value = "levelPath", direction = Sort.Direction.DESC) @ApiIgnore PageRequest pageRequest) {
        // Default ordering here is levelPath descending, not the regionCode ordering the
        // tenant-level list uses.
        return Results.success(regionService.pageTreeRegion(BaseConstants.DEFAULT_TENANT_ID, countryId, condition, enabledFlag, pageRequest));
    }

    @ApiOperation(value = "排序查询国家下所有的地区定义")
    @GetMapping("/regions/all")
    @Permission(level = ResourceLevel.SITE)
    public ResponseEntity<List<RegionExtendDTO>> all(@Encrypt @RequestParam(required = false) Long countryId, @RequestParam(required = false) String condition, @RequestParam(required = false) Integer enabledFlag) {
        return Results.success(regionService.treeAllRegion(BaseConstants.DEFAULT_TENANT_ID, countryId, condition, enabledFlag));
    }

    /**
     * 导入国家和地区数据
     */
    @ApiOperation(value = "导入国家和地区数据")
    @PostMapping(value = "/regions/import")
    @Permission(level = ResourceLevel.SITE)
    public ResponseEntity<?> export(@RequestParam("file") MultipartFile file) throws IOException {
        // Hutool's Assert.notNull throws IllegalArgumentException with the given message when no
        // file part was bound, before any stream is opened.
        Assert.notNull(file, "文件为空");
        // try-with-resources closes the upload stream after regionImport finishes or fails; an
        // IOException from opening it propagates to the caller.
        try (InputStream inputStream = file.getInputStream()) {
            // Without a sheet argument, Hutool opens the workbook at its first sheet, and that
            // reader is what regionImport receives.
            ExcelReader excelReader = ExcelUtil.getReader(inputStream);
            // The first argument is passed as null; the service consumes the reader while the
            // stream is still open inside this block.
            regionService.regionImport(null, excelReader);
        }
        // The response body is the integer 200 wrapped by Results.success, not the HTTP status
        // itself.
        return Results.success(200);
    }


}
