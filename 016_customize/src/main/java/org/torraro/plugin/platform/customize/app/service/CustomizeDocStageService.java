/*
 * Declares a paged lookup and a batch save for DocStage records; the implementing class supplies
 * the storage.
 */
package org.torraro.plugin.platform.customize.app.service;

import io.pelnetro.core.domain.Page;
import io.pelnetro.mybatis.pagehelper.domain.PageRequest;

import java.util.List;

import org.torraro.plugin.platform.customize.domain.entity.DocStage;

/**
 * 文档 service
 *
 */
public interface CustomizeDocStageService {

    Page<DocStage> selectList(PageRequest pageRequest, DocStage docStage);

    /**
     * Takes the whole list in one call and returns nothing to the caller.
     */
    void saveData(List<DocStage> docStage);
}
