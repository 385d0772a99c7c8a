/*
 * Declares a paged lookup and a batch save for DocUnit records, plus a query that returns Menu
 * entries for one document id.
 */
package org.torraro.plugin.platform.customize.app.service;

import io.pelnetro.core.domain.Page;
import io.pelnetro.mybatis.pagehelper.domain.PageRequest;

import java.util.List;

import org.torraro.plugin.platform.customize.domain.entity.DocUnit;
import org.torraro.plugin.platform.customize.domain.entity.Menu;

/**
 * 文档 service
 *
 */
public interface CustomizeDocUnitService {

    Page<DocUnit> selectList(PageRequest pageRequest, DocUnit doc);

    void saveData(List<DocUnit> doc);

    /**
     * The result is a list of Menu, not of DocUnit, keyed by a single document id.
     */
    List<Menu> selectUnitTrees(Long docId);
}
