package org.torraro.plugin.platform.customize.domain.repository;

import java.util.List;

import org.torraro.mybatis.base.BaseRepository;
import org.torraro.plugin.platform.customize.domain.entity.DocStage;

/**
 * 单据阶段资源库
 */
public interface CustomizeDocStageRepository extends BaseRepository<DocStage> {
    /**
     * 按条件查询列表
     */
    List<DocStage> selectList(DocStage condition);

    /**
     * 按主键查询，不存在为 null
     */
    DocStage selectByPrimary(Long id);
}
