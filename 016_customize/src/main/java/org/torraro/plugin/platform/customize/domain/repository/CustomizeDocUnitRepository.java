package org.torraro.plugin.platform.customize.domain.repository;

import java.util.List;

import org.torraro.mybatis.base.BaseRepository;
import org.torraro.plugin.platform.customize.domain.entity.DocUnit;

/**
 * 单据单元资源库
 */
public interface CustomizeDocUnitRepository extends BaseRepository<DocUnit> {
    /**
     * 按条件查询列表
     */
    List<DocUnit> selectList(DocUnit condition);

    /**
     * 按主键查询，不存在为 null
     */
    DocUnit selectByPrimary(Long id);
}
