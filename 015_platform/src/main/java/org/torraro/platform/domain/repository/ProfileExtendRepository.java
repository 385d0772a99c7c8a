/*
 * Adds to BaseRepository one paged query that reads ProfileValue rows, not ProfileExtend rows, for
 * an organization and profile code.
 */
package org.torraro.platform.domain.repository;

import io.pelnetro.core.domain.Page;
import io.pelnetro.mybatis.pagehelper.domain.PageRequest;

import org.torraro.mybatis.base.BaseRepository;
import org.torraro.platform.domain.entity.ProfileExtend;
import org.torraro.platform.domain.entity.ProfileValue;

public interface ProfileExtendRepository extends BaseRepository<ProfileExtend> {
    /**
     * Paging comes from the PageRequest argument, and the result is a Page.
     */
    Page<ProfileValue> selectProfileValue(Long organizationId, String profileCode, String userIdOrName, String levelValue,
            PageRequest pageRequest);
}
