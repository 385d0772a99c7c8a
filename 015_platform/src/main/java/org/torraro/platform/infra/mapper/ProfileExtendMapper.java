/*
 * MyBatis mapper for configuration-center profile items, with a profile value lookup added to
 * BaseMapper CRUD.
 */
package org.torraro.platform.infra.mapper;

import io.pelnetro.mybatis.common.BaseMapper;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.torraro.platform.domain.entity.ProfileExtend;
import org.torraro.platform.domain.entity.ProfileValue;

/**
 * <p>
 * 配置中心-配置项值表 Mapper 接口
 * </p>
 */
public interface ProfileExtendMapper extends BaseMapper<ProfileExtend> {

    /**
     * Returns ProfileValue rows, not the bound ProfileExtend type. userId is a String while
     * tenantId is a Long.
     */
    List<ProfileValue> selectProfileValue(@Param("userId") String userId,
                                          @Param("tenantId") Long tenantId,
                                          @Param("profileName") String profileName,
                                          @Param("description") String description);
}
