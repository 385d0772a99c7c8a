package org.torraro.plugin.platform.customize.infra.mapper;

import java.util.List;

import io.pelnetro.mybatis.common.BaseMapper;
import org.torraro.plugin.platform.customize.domain.entity.DocPage;

/**
 * 单据页面 Mapper
 */
public interface CustomizeDocPageMapper extends BaseMapper<DocPage> {

    /**
     * 按条件查询列表
     */
    List<DocPage> selectList(DocPage condition);
}
