/*
 * Declares a paged lookup and a batch save for DocTemplate records; the implementing class
 * supplies the storage.
 */
package org.torraro.plugin.platform.customize.app.service;

import io.pelnetro.core.domain.Page;
import io.pelnetro.mybatis.pagehelper.domain.PageRequest;

import java.util.List;

import org.torraro.plugin.platform.customize.domain.entity.DocTemplate;

/**
 * 文档 service
 *
 */
public interface CustomizeDocTemplateService {

    /**
     * Paging follows the PageRequest, and results come back as a Page of DocTemplate.
     */
    Page<DocTemplate> selectList(PageRequest pageRequest, DocTemplate doc);

    void saveData(List<DocTemplate> doc);
}
