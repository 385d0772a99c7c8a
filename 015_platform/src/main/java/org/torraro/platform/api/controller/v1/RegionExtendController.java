/*
 * Exposes region endpoints under an organization path for reading country and region trees, paging
 * and listing regions, and creating or updating a region. Every endpoint is a single call to
 * RegionExtendService. Every read endpoint passes BaseConstants.DEFAULT_TENANT_ID to the service,
 * so an organizationId bound from the path does not change which regions are read. The two write
 * endpoints instead copy organizationId and the path ids onto the request body before delegating,
 * so the stored tenant and country come from the URL rather than from the JSON.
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

import org.torraro.core.base.BaseConstants;
import org.torraro.core.util.Results;
import org.torraro.platform.api.controller.dto.RegionExtendDTO;
import org.torraro.platform.app.service.RegionExtendService;
import org.torraro.platform.domain.entity.Region;
import org.torraro.platform.domain.entity.RegionExtendEntity;
import org.torraro.starter.keyencrypt.core.Encrypt;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import springfox.documentation.annotations.ApiIgnore;

/**
 * 租户层地区扩展
 */
@Api(tags = "租户层地区扩展")
@RestController("RegionExtendController.v1")
@RequestMapping("/v1/{organizationId}/countries-extend")
public class RegionExtendController {

    /**
     * Only dependency; each endpoint is a one-call delegation to it, and the site-level controller
     * uses the same service type.
     */
    @Autowired
    private RegionExtendService regionService;

    @ApiOperation(value = "查询国家下地区定义，使用树状懒加载结构返回")
    @GetMapping("/regions/lazy-tree")
    @Permission(level = ResourceLevel.ORGANIZATION)
    public ResponseEntity<List<RegionExtendDTO>> lazyTreeRegion(@RequestParam(required = false) @Encrypt Long countryId, @RequestParam(required = false) @Encrypt Long regionId, @RequestParam(required = false) Integer enabledFlag) {
        // countryId, regionId and enabledFlag are all optional and forwarded as given, possibly
        // null; the service decides which level of the lazy tree a null regionId yields.
        return Results.success(regionService.lazyTreeRegion(BaseConstants.DEFAULT_TENANT_ID,countryId, regionId, enabledFlag));
    }

    @ApiOperation(value = "分页查询国家下地区定义")
    @GetMapping("/regions/list")
    @Permission(level = ResourceLevel.ORGANIZATION)
    public ResponseEntity<Page<RegionExtendDTO>> pageTreeRegion(@PathVariable("organizationId") Long tenantId, @RequestParam(required = false) @Encrypt Long countryId, @RequestParam(required = false) String condition, @RequestParam(required = false) Integer enabledFlag, @SortDefault(value = "regionCode", direction = Sort.Direction.DESC) @ApiIgnore PageRequest pageRequest) {
        // When the client sends no sort, @SortDefault makes the PageRequest order by regionCode
        // descending; condition is passed through to the service untouched.
        return Results.success(regionService.pageTreeRegion(BaseConstants.DEFAULT_TENANT_ID,countryId, condition, enabledFlag, pageRequest));
    }

    @ApiOperation(value = "排序查询国家下所有的地区定义")
    @GetMapping("/regions/all")
    @Permission(level = ResourceLevel.ORGANIZATION)
    public ResponseEntity<List<RegionExtendDTO>> all(@PathVariable("organizationId") Long tenantId, @RequestParam(required = false) @Encrypt Long countryId, @RequestParam(required = false) String condition, @RequestParam(required = false) Integer enabledFlag) {
        // Same filters as the paged list but without a PageRequest, so the service returns the
        // whole matching set in one list.
        return Results.success(regionService.treeAllRegion(BaseConstants.DEFAULT_TENANT_ID,countryId, condition, enabledFlag));
    }

    @ApiOperation(value = "排序查询国家下所有的地区定义")
    @GetMapping("/country-region-tree/all")
    @Permission(level = ResourceLevel.ORGANIZATION)
    public ResponseEntity<List<RegionExtendDTO>> countryRegionTree(@PathVariable("organizationId") Long tenantId, @RequestParam(required = false) String condition, @RequestParam(required = false) Integer enabledFlag) {
        // No countryId parameter exists here, so only condition and enabledFlag narrow what
        // countryRegionTree returns.
        return Results.success(regionService.countryRegionTree(BaseConstants.DEFAULT_TENANT_ID, condition, enabledFlag));
    }

    @ApiOperation(value = "排序查询所有国家下的所有的地区")
    @GetMapping("/country-region/all")
    @Permission(level = ResourceLevel.ORGANIZATION)
    public ResponseEntity<List<RegionExtendDTO>> countryRegion(@PathVariable("organizationId") Long tenantId, @RequestParam(required = false) String condition, @RequestParam(required = false) Integer enabledFlag) {
        // Same inputs as the tree endpoint above but delegates to countryRegion instead of
        // countryRegionTree.
        return Results.success(regionService.countryRegion(BaseConstants.DEFAULT_TENANT_ID, condition, enabledFlag));
    }


    @ApiOperation(value = "新增地区定义")
    @PostMapping("/{countryId}/region")
    @Permission(level = ResourceLevel.ORGANIZATION)
    public ResponseEntity<RegionExtendEntity> createRegion(@PathVariable Long organizationId, @Encrypt @PathVariable Long countryId, @Encrypt @RequestBody RegionExtendEntity region) {
        // Path values overwrite whatever tenantId and countryId the body carried, so the region is
        // always created under the tenant and country the URL names.
        region.setTenantId(organizationId);
        region.setCountryId(countryId);
        // Answered through Results.created rather than Results.success, unlike every other
        // endpoint in this controller.
        return Results.created(regionService.createRegion(region));
    }

    @ApiOperation(value = "更新地区定义")
    @PutMapping("/{countryId}/regions/{regionId}")
    @Permission(level = ResourceLevel.ORGANIZATION)
    public ResponseEntity<Region> updateRegion(@PathVariable Long organizationId, @Encrypt @PathVariable Long countryId, @Encrypt @PathVariable Long regionId, @Encrypt @RequestBody RegionExtendEntity region) {
        // regionId and countryId from the path replace any ids in the body, so the update targets
        // the region addressed by the URL.
        region.setRegionId(regionId).setCountryId(countryId);
        // Tenant is taken from the path here, unlike the reads, which use the default tenant.
        region.setTenantId(organizationId);
        return Results.success(regionService.updateRegion(region));
    }

}
