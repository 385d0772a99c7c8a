/*
 * Serves tenant-level country definitions under /v1/{organizationId}/countries/extend: a paged
 * search, an unpaged search, a single lookup, create and update, each handled by
 * CountryExtendService. Both searches pass the organization, an optional free-text condition and
 * an enabled flag to the service. The unpaged search defaults the flag to 1, while the paged one
 * passes null when the flag is absent. Create and update stamp the path organization as tenant.
 * Update builds a CountryDTO from a CountryRequest body and takes the country id from the path,
 * not the body.
 */
package org.torraro.platform.api.controller.v1;

import io.pelnetro.core.domain.Page;
import io.pelnetro.core.iam.ResourceLevel;
import io.pelnetro.mybatis.pagehelper.annotation.SortDefault;
import io.pelnetro.mybatis.pagehelper.domain.PageRequest;
import io.pelnetro.mybatis.pagehelper.domain.Sort;
import io.pelnetro.swagger.annotation.CustomPageRequest;
import io.pelnetro.swagger.annotation.Permission;
import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.util.List;

import javax.annotation.Resource;

import org.torraro.core.base.BaseController;
import org.torraro.core.util.Results;
import org.torraro.platform.api.controller.dto.CountryDTO;
import org.torraro.platform.api.controller.dto.CountryRequest;
import org.torraro.platform.app.service.CountryExtendService;
import org.torraro.starter.keyencrypt.core.Encrypt;
import org.torraro.starter.keyencrypt.core.EncryptionService;
import org.springframework.beans.BeanUtils;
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
 * 国家扩展
 */
@Api(tags = "租户层国家扩展")
@RestController("CountryExtendController.v1")
@RequestMapping("/v1/{organizationId}/countries/extend")
public class CountryExtendController extends BaseController {

    @Resource
    private CountryExtendService countryExtendService;

    @Resource
    private EncryptionService encryptionService;

    @ApiOperation(value = "分页获取所有国家")
    @GetMapping
    @Permission(level = ResourceLevel.SITE, permissionLogin = true)
    @CustomPageRequest
    public ResponseEntity<Page<CountryDTO>> pageCountryExtendDTO(@PathVariable Long organizationId,
                                                                 @RequestParam(required = false) String condition,
                                                                 @RequestParam(required = false) Integer enabledFlag,
                                                                 @ApiIgnore @SortDefault(value = "countryId", direction = Sort.Direction.DESC) PageRequest pageRequest) {

        // enabledFlag is null when omitted; how null is treated is up to the service. The default
        // sort is countryId descending.
        return Results.success(countryExtendService.pageCountryByCondition(organizationId, condition, enabledFlag, pageRequest));
    }

    @ApiOperation(value = "获取所有国家")
    @GetMapping("/all")
    @Permission(level = ResourceLevel.SITE)
    @CustomPageRequest
    public ResponseEntity<List<CountryDTO>> listCountryExtendDTO(@PathVariable Long organizationId,
                                                                 @RequestParam(required = false) String condition,
                                                                 @RequestParam(defaultValue = "1") Integer enabledFlag) {
        // defaultValue "1" means an omitted flag becomes 1, while an explicit value from the
        // caller, such as 0, is passed through.
        return Results.success(countryExtendService.listCountryByCondition(organizationId, condition, enabledFlag));
    }

    @ApiOperation(value = "查询指定国家")
    @GetMapping("/{countryId}")
    @Permission(level = ResourceLevel.SITE)
    public ResponseEntity<CountryDTO> queryCountryExtendDTO(@PathVariable @Encrypt String countryId) {
        // countryId is bound as a String after @Encrypt handling and then parsed. "123" becomes
        // 123L, and a non-numeric value makes Long.parseLong throw NumberFormatException.
        return Results.success(countryExtendService.queryCountry(Long.parseLong(countryId)));
    }

    @ApiOperation(value = "新增国家定义")
    @PostMapping(value = "/country")
    @Permission(level = ResourceLevel.SITE)
    public ResponseEntity<CountryDTO> createCountry(@PathVariable Long organizationId, @RequestBody @Encrypt CountryDTO country) {
        // The tenant is set before validObject, so any constraint on tenantId is checked against
        // the path value, not the body.
        country.setTenantId(organizationId);
        validObject(country);
        // Answers through Results.created, while the other handlers use Results.success.
        return Results.created(countryExtendService.createCountry(country));
    }

    @ApiOperation(value = "更新国家定义")
    @PutMapping(value = "/countries/{countryId}")
    @Permission(level = ResourceLevel.SITE)
    public ResponseEntity<CountryDTO> updateCountry(
            @PathVariable Long organizationId,
            @PathVariable @Encrypt String countryId,
            @RequestBody @Encrypt CountryRequest countryRequest) {
        CountryDTO country = new CountryDTO();
        // Copies properties that share a name and type from the request into the new DTO; DTO
        // properties with no match stay unset.
        BeanUtils.copyProperties(countryRequest, country);
        // Tenant and country id are set after the copy, so same-named values in the body cannot
        // replace them.
        country.setTenantId(organizationId);
        // A non-numeric countryId makes Long.valueOf throw NumberFormatException before the
        // service is called.
        country.setCountryId(Long.valueOf(countryId));
        return Results.success(countryExtendService.updateCountry(country));
    }
}
