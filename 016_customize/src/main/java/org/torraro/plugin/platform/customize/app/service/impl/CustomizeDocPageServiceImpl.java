/*
 * Lists and saves document page configuration rows through CustomizeDocPageRepository: selectList
 * pages a filtered query, and saveData splits a batch into inserts and updates depending on
 * whether pageId is set.
 */
package org.torraro.plugin.platform.customize.app.service.impl;

import io.pelnetro.core.domain.Page;
import io.pelnetro.mybatis.pagehelper.PageHelper;
import io.pelnetro.mybatis.pagehelper.domain.PageRequest;

import java.util.List;
import java.util.stream.Collectors;

import org.torraro.plugin.platform.customize.app.service.CustomizeDocPageService;
import org.torraro.plugin.platform.customize.domain.entity.DocPage;
import org.torraro.plugin.platform.customize.domain.repository.CustomizeDocPageRepository;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CustomizeDocPageServiceImpl implements CustomizeDocPageService {

    @Autowired
    private CustomizeDocPageRepository customizeDocPageRepository;

    @Override
    public Page<DocPage> selectList(PageRequest pageRequest, DocPage docPage) {
        // The repository query runs inside the lambda so that the paging and sort from pageRequest
        // apply to it and the rows come back as a Page.
        return PageHelper.doPageAndSort(pageRequest, () -> customizeDocPageRepository.selectList(docPage));
    }

    @Override
    public void saveData(List<DocPage> docPages) {
        // A null pageId marks a new row. Both lists are built before any write, and inserts run
        // before updates; a null list throws NullPointerException at stream().
        List<DocPage> insertList = docPages.stream().filter(line -> line.getPageId() == null).collect(Collectors.toList());
        List<DocPage> updateList = docPages.stream().filter(line -> line.getPageId() != null).collect(Collectors.toList());
        customizeDocPageRepository.batchInsertSelective(insertList);
        customizeDocPageRepository.batchUpdateByPrimaryKeySelective(updateList);
    }
}
