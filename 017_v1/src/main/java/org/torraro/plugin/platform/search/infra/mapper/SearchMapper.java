package org.torraro.plugin.platform.search.infra.mapper;

import java.util.List;

import io.pelnetro.mybatis.common.BaseMapper;
import org.apache.ibatis.annotations.Param;
import org.torraro.plugin.platform.search.domain.entity.Search;

/**
 * 高级检索配置Mapper
 */
public interface SearchMapper extends BaseMapper<Search> {

    /**
     * 用户在检索编码下的检索配置，按ID排序
     */
    List<Search> listSearch(@Param("tenantId") long tenantId, @Param("userId") long userId, @Param("searchCode") String searchCode);
}
