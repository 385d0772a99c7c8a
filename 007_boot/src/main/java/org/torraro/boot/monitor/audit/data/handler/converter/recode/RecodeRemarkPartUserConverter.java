/*
 * USER part of the remark, taken from the current user's details.
 */
package org.torraro.boot.monitor.audit.data.handler.converter.recode;

import io.pelnetro.core.oauth.CustomUserDetails;
import io.pelnetro.core.oauth.DetailsHelper;

import java.util.Optional;

import org.torraro.boot.data.change.dto.ChangeData;
import org.torraro.boot.monitor.audit.data.dto.AuditDataConfig;

/**
 * 部分实现注释：用户
 *
 */
public interface RecodeRemarkPartUserConverter extends RecodeRemarkPartConverter{

    String PART_NAME = "USER";
    int ORDER = 0;

    @Override
    default String partName() {
        return PART_NAME;
    }

    @Override
    default String remark(AuditDataConfig auditDataConfig, ChangeData changeData) {
        // With no details, or with a null user id, user is called with 0. Implementations must
        // therefore handle id 0.
        CustomUserDetails userDetails = DetailsHelper.getUserDetails();
        if (userDetails != null) {
            return user(Optional.ofNullable(userDetails.getUserId()).orElse(0L));
        } else {
            return user(0L);
        }
    }

    @Override
    default int getOrder() {
        return ORDER;
    }

    /**
     * 获取用户helper中的用户
     * @param userId 用户id
     *               {@link CustomUserDetails#getUserId()}
     * @return 注释
     */
    String user(long userId);

}
