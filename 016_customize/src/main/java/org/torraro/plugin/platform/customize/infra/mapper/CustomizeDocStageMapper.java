package org.torraro.plugin.platform.customize.infra.mapper;

import java.util.List;

import io.pelnetro.mybatis.common.BaseMapper;
import org.torraro.plugin.platform.customize.domain.entity.DocStage;

/**
 * 单据阶段 Mapper
 */
public interface CustomizeDocStageMapper extends BaseMapper<DocStage> {

    /**
     * 按条件查询列表
     */
    List<DocStage> selectList(DocStage condition);
}
