package org.torraro.plugin.platform.customize.domain.repository;

import java.util.List;

import org.torraro.mybatis.base.BaseRepository;
import org.torraro.plugin.platform.customize.domain.entity.DocPage;

/**
 * 单据页面资源库
 */
public interface CustomizeDocPageRepository extends BaseRepository<DocPage> {
    /**
     * 按条件查询列表
     */
    List<DocPage> selectList(DocPage condition);

    /**
     * 按主键查询，不存在为 null
     */
    DocPage selectByPrimary(Long id);
}
