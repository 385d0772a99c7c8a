/*
 * Declares paged lookup, save, fetch by id and delete for Doc records, with storage left to the
 * implementing class.
 */
package org.torraro.plugin.platform.customize.app.service;

import io.pelnetro.core.domain.Page;
import io.pelnetro.mybatis.pagehelper.domain.PageRequest;

import org.torraro.plugin.platform.customize.domain.entity.Doc;

/**
 * 文档 service
 *
 */
public interface CustomizeDocService {

    Page<Doc> selectList(PageRequest pageRequest, Doc doc);

    /**
     * Takes and returns a single Doc, unlike the list-based saves of the other document services.
     */
    Doc saveData(Doc doc);

    Doc selectDocById(Long docId);

    void deleteDoc(Long docId);
}
