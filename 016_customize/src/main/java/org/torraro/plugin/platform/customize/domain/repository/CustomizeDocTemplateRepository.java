package org.torraro.plugin.platform.customize.domain.repository;

import java.util.List;

import org.torraro.mybatis.base.BaseRepository;
import org.torraro.plugin.platform.customize.domain.entity.DocTemplate;

/**
 * 单据模板资源库
 */
public interface CustomizeDocTemplateRepository extends BaseRepository<DocTemplate> {
    /**
     * 按条件查询列表
     */
    List<DocTemplate> selectList(DocTemplate condition);

    /**
     * 按主键查询，不存在为 null
     */
    DocTemplate selectByPrimary(Long id);

    /**
     * 引用单据的模板数
     */
    int selectByDocId(Long docId);
}
