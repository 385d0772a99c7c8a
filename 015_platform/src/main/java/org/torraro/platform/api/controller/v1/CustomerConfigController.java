/*
 * Serves a single customer interface configuration at site level under /v1/customer-configs, with
 * no organization in the path. The GET handler returns the repository's selectLatestOne result.
 * POST /save checks the body's security token and then hands it to CustomerConfigService.saveData.
 */
package org.torraro.platform.api.controller.v1;

import io.pelnetro.core.iam.ResourceLevel;
import io.pelnetro.swagger.annotation.Permission;
import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import org.torraro.core.base.BaseController;
import org.torraro.core.util.Results;
import org.torraro.mybatis.helper.SecurityTokenHelper;
import org.torraro.platform.app.service.CustomerConfigService;
import org.torraro.platform.domain.entity.CustomerConfig;
import org.torraro.platform.domain.repository.CustomerConfigRepository;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Api(tags = "CustomerConfig 客户接口配置")
@RestController("customerConfigController.v1")
@RequestMapping("/v1/customer-configs")
public class CustomerConfigController extends BaseController {

    @Autowired
    private CustomerConfigRepository customerConfigRepository;
    @Autowired
    private CustomerConfigService customerConfigService;

    @ApiOperation(value = "客户接口配置明细")
    @Permission(level = ResourceLevel.SITE, permissionLogin = true)
    @GetMapping
    public ResponseEntity<CustomerConfig> query() {
        // Passes no filter or id; the response body is whatever selectLatestOne returns.
        CustomerConfig customerConfig = customerConfigRepository.selectLatestOne();
        return Results.success(customerConfig);
    }

    @ApiOperation(value = "保存客户接口配置")
    @Permission(level = ResourceLevel.SITE)
    @PostMapping(value = "save")
    public ResponseEntity<CustomerConfig> save(@RequestBody CustomerConfig customerConfig) {
        // 校验token
        SecurityTokenHelper.validTokenIgnoreInsert(customerConfig);
        // Runs only after the token check above; the same object is returned, so any fields
        // saveData sets on it show in the response.
        customerConfigService.saveData(customerConfig);
        return Results.success(customerConfig);
    }
}
