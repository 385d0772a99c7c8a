/*
 * Declares a paged lookup and a batch save for DocPage records; the implementing class decides how
 * they are stored.
 */
package org.torraro.plugin.platform.customize.app.service;

import io.pelnetro.core.domain.Page;
import io.pelnetro.mybatis.pagehelper.domain.PageRequest;

import java.util.List;

import org.torraro.plugin.platform.customize.domain.entity.DocPage;

/**
 * 文档 service
 *
 */
public interface CustomizeDocPageService {

    /**
     * Paging follows the PageRequest, and matches come back as a Page of DocPage.
     */
    Page<DocPage> selectList(PageRequest pageRequest, DocPage doc);

    void saveData(List<DocPage> doc);
}
