package org.torraro.platform.app.service;

import java.util.List;

import org.torraro.boot.iam.domain.entity.User;
import org.torraro.platform.api.dto.RsEmloyeeSyncToIamDTO;

/**
 * <p>
 * 用户 应用服务
 * </p>
 *
 */
public interface UserService {

    /**
     * @param tenantId tenantId
     * @param dto      syncDTO
     */
    List<User> createUserBindMemberRole(Long tenantId, RsEmloyeeSyncToIamDTO dto);

    /**
     * 查询用户详情
     *
     * @param tenantId tenantId
     * @param userId   userId
     */
    User selectUserDetail(Long tenantId, Long userId);
}
