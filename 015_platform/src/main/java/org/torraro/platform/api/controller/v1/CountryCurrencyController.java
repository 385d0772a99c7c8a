/*
 * Exposes REST endpoints for country–currency links under an organization path: two paged lists, a
 * detail lookup, a batch save and a batch delete. The paged lists and the save go through
 * CountryCurrencyService, while detail and delete go straight to CountryCurrencyRepository. Most
 * handlers copy the path organizationId into tenantId before calling down. listBySite passes its
 * filter on unchanged, and detail ignores the organization. Save and delete run a security-token
 * check on the submitted rows before any write.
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
import org.torraro.mybatis.helper.SecurityTokenHelper;
import org.torraro.platform.api.controller.dto.CountryCurrencyDTO;
import org.torraro.platform.app.service.CountryCurrencyService;
import org.torraro.platform.domain.entity.CountryCurrency;
import org.torraro.platform.domain.repository.CountryCurrencyRepository;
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
 * 国家关联货币扩展表 管理 API
 */
@Api(tags = "国家关联货币扩展接口")
@RestController("countryCurrencyController.v1")
@RequestMapping("/v1/{organizationId}/country-currencys")
public class CountryCurrencyController extends BaseController {

    /**
     * The repository serves single-row reads and batch deletes, and the service handles paging and
     * saving.
     */
    @Autowired
    private CountryCurrencyRepository countryCurrencyRepository;
    @Autowired
    private CountryCurrencyService countryCurrencyService;

    @ApiOperation(value = "国家关联货币关系表列表")
    @Permission(level = ResourceLevel.ORGANIZATION)
    @GetMapping
    public ResponseEntity<Page<CountryCurrencyDTO>> list(@Encrypt CountryCurrency countryCurrency,
                                                         @PathVariable Long organizationId,
                                                         @ApiIgnore @SortDefault(value = "id",
                                                                 direction = Sort.Direction.DESC) PageRequest pageRequest) {
        // Overwrites any tenantId bound from query parameters with the path value, so the filter
        // always carries the path's tenant.
        countryCurrency.setTenantId(organizationId);
        // When the caller sends no sort, rows come back by id in descending order, from
        // @SortDefault.
        Page<CountryCurrencyDTO> list = countryCurrencyService.pageDetail(pageRequest, countryCurrency);
        return Results.success(list);
    }

    @ApiOperation(value = "国家关联货币关系表列表,给平台层使用")
    @Permission(level = ResourceLevel.SITE)
    @GetMapping("/site")
    public ResponseEntity<Page<CountryCurrencyDTO>> listBySite(@Encrypt CountryCurrency countryCurrency,
                                                               @PathVariable Long organizationId,
                                                               @ApiIgnore @SortDefault(value = "id",
                                                                       direction = Sort.Direction.DESC) PageRequest pageRequest) {
        // Unlike list, this handler does not stamp the tenant, so the organizationId in the path
        // has no effect on the filter.
        Page<CountryCurrencyDTO> list = countryCurrencyService.pageDetail(pageRequest, countryCurrency);
        return Results.success(list);
    }

    @ApiOperation(value = "国家关联货币关系表明细")
    @Permission(level = ResourceLevel.SITE)
    @GetMapping(value = "/{id}")
    public ResponseEntity<CountryCurrency> detail(@PathVariable @Encrypt Long id) {
        // Looks up the row by primary key alone; the id arrives through @Encrypt handling and the
        // path organization is not consulted.
        CountryCurrency countryCurrency = countryCurrencyRepository.selectByPrimary(id);
        return Results.success(countryCurrency);
    }

    @ApiOperation(value = "创建或更新国家关联货币关系表")
    @Permission(level = ResourceLevel.SITE)
    @PostMapping
    public ResponseEntity<List<CountryCurrency>> save(@PathVariable Long organizationId, @RequestBody List<CountryCurrency> countryCurrencys) {
        // Validates the submitted list with an empty group array before the token check, the
        // tenant stamping and the write.
        validObject(countryCurrencys, new Class[0]);
        // The token check runs before the tenant is stamped and before saveData, so if it fails,
        // no rows reach the service.
        SecurityTokenHelper.validTokenIgnoreInsert(countryCurrencys);
        // Every row gets the path organization as tenant, whatever tenantId the body carried.
        countryCurrencys.forEach(item -> {
            item.setTenantId(organizationId);
        });
        countryCurrencyService.saveData(countryCurrencys);
        // Returns the same list objects that were passed to saveData, so any fields saveData set
        // on them appear in the response.
        return Results.success(countryCurrencys);
    }

    @ApiOperation(value = "删除国家关联货币关系表")
    @Permission(level = ResourceLevel.SITE)
    @DeleteMapping
    public ResponseEntity<?> remove(@PathVariable Long organizationId, @RequestBody List<CountryCurrency> countryCurrencys) {
        // Uses validToken rather than the insert-ignoring variant, because each row to delete is
        // expected to exist already with its token.
        SecurityTokenHelper.validToken(countryCurrencys);
        countryCurrencys.forEach(item -> {
            item.setTenantId(organizationId);
        });
        // Rows are deleted by primary key after the token check and the tenant stamping above.
        countryCurrencyRepository.batchDeleteByPrimaryKey(countryCurrencys);
        return Results.success();
    }

}
