package org.torraro.platform.infra.feign;

import io.swagger.annotations.ApiOperation;

import org.torraro.platform.api.dto.RsEmloyeeSyncToIamDTO;
import org.torraro.platform.api.dto.UserEmployeeAssignDTO;
import org.torraro.platform.infra.feign.fallback.UserFeignFallback;
import org.torraro.starter.keyencrypt.core.Encrypt;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

/**
 * Calls go to the torraro-iam service. Every method returns the raw response body as a String, so
 * callers must parse it themselves. If the service cannot be reached, UserFeignFallback handles
 * the call and throws instead of returning a body.
 */
@FeignClient(value = "torraro-iam", fallback = UserFeignFallback.class)
public interface UserFeign {

    /**
     * 创建EBS用户
     */
    @PostMapping("/v1/{organizationId}/user-bind-member-role/create-rs-user")
    ResponseEntity<String> createUserBindMemberRole(@PathVariable Long organizationId,
                                                    @RequestBody RsEmloyeeSyncToIamDTO record);

    /**
     * 根据userId查询用户详情
     */
    @GetMapping("/torraro/v1/{organizationId}/users/{userId}/info")
    ResponseEntity<String> selectUserDetail(@PathVariable Long organizationId,
                                            @PathVariable @Encrypt Long userId);
    /**
     * 人员分配表查询当前租户员工分配列表
     */
    @ApiOperation("员工分配列表")
    @PostMapping("/v1/{organizationId}/tenant-user/user-employee-assigns")
    ResponseEntity<String> listUserEmployeeAssign(@PathVariable("organizationId") Long tenantId,
                                                  @RequestBody @Encrypt UserEmployeeAssignDTO dto);
}
