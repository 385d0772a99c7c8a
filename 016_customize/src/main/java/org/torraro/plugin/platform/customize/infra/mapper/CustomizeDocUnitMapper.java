package org.torraro.plugin.platform.customize.infra.mapper;

import java.util.List;

import io.pelnetro.mybatis.common.BaseMapper;
import org.torraro.plugin.platform.customize.domain.entity.DocUnit;

/**
 * 单据单元 Mapper
 */
public interface CustomizeDocUnitMapper extends BaseMapper<DocUnit> {

    /**
     * 按条件查询列表
     */
    List<DocUnit> selectList(DocUnit condition);
}
