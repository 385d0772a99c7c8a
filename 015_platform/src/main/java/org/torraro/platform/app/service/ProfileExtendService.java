package org.torraro.platform.app.service;

import io.pelnetro.core.domain.Page;
import io.pelnetro.mybatis.pagehelper.domain.PageRequest;

import org.torraro.platform.domain.entity.ProfileValue;

/**
 * Profile扩展信息(ProfileExt)扩展 应用服务
 */
public interface ProfileExtendService {

    /**
     * 查询配置列表值顺带计算有权限的层级
     *
     * @param profileNames 查询参数
     * @return 返回值
     */
    Page<ProfileValue> selectProfileValue(Long tenantId, String profileCodes, String profileNames, String profileParamName, PageRequest pageRequest);


}
