package org.torraro.plugin.platform.customize.infra.mapper;

import java.util.List;

import io.pelnetro.mybatis.common.BaseMapper;
import org.torraro.plugin.platform.customize.domain.entity.DocTemplate;

/**
 * 单据模板 Mapper
 */
public interface CustomizeDocTemplateMapper extends BaseMapper<DocTemplate> {

    /**
     * 按条件查询列表
     */
    List<DocTemplate> selectList(DocTemplate condition);
}
