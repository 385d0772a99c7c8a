/*
 * Stands in for every torraro-iam call when Feign falls back, throwing one CommonException with
 * the same message from all three methods, so a failure surfaces as an exception rather than as a
 * null or empty body.
 */
package org.torraro.platform.infra.feign.fallback;

import io.pelnetro.core.exception.CommonException;

import org.torraro.platform.api.dto.RsEmloyeeSyncToIamDTO;
import org.torraro.platform.api.dto.UserEmployeeAssignDTO;
import org.torraro.platform.infra.feign.UserFeign;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Component;

/**
 * Registered as a Spring bean so that the fallback attribute on UserFeign can resolve it.
 */
@Component
public class UserFeignFallback implements UserFeign {


    /**
     * tenantId here receives the organizationId path value, because Java binds override arguments
     * by position, not by name.
     */
    @Override
    public ResponseEntity<String> createUserBindMemberRole(Long tenantId, RsEmloyeeSyncToIamDTO record) {
        throw new CommonException("torraro-iam service is not available, please check");
    }

    @Override
    public ResponseEntity<String> selectUserDetail(Long organizationId, Long userId) {
        throw new CommonException("torraro-iam service is not available, please check");
    }

    /**
     * 人员分配表查询当前租户员工分配列表
     */
    @Override
    public ResponseEntity<String> listUserEmployeeAssign(Long tenantId, UserEmployeeAssignDTO dto) {
        throw new CommonException("torraro-iam service is not available, please check");
    }
}
