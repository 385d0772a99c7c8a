/*
 * Lists and saves document template rows through CustomizeDocTemplateRepository and keeps no state
 * beyond the injected repository.
 */
package org.torraro.plugin.platform.customize.app.service.impl;

import io.pelnetro.core.domain.Page;
import io.pelnetro.mybatis.pagehelper.PageHelper;
import io.pelnetro.mybatis.pagehelper.domain.PageRequest;

import java.util.List;
import java.util.stream.Collectors;

import org.torraro.plugin.platform.customize.app.service.CustomizeDocTemplateService;
import org.torraro.plugin.platform.customize.domain.entity.DocTemplate;
import org.torraro.plugin.platform.customize.domain.repository.CustomizeDocTemplateRepository;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CustomizeDocTemplateServiceImpl implements CustomizeDocTemplateService {

    @Autowired
    private CustomizeDocTemplateRepository customizeDocTemplateRepository;

    @Override
    public Page<DocTemplate> selectList(PageRequest pageRequest, DocTemplate docTemplate) {
        // PageHelper applies the paging and sort in pageRequest to the repository query run inside
        // this lambda.
        return PageHelper.doPageAndSort(pageRequest, () -> customizeDocTemplateRepository.selectList(docTemplate));
    }

    @Override
    public void saveData(List<DocTemplate> docTemplates) {
        // templateId decides the route: null goes to batchInsertSelective, and any other value
        // goes to batchUpdateByPrimaryKeySelective. Each row lands in exactly one list, and
        // inserts are issued before updates.
        List<DocTemplate> insertList = docTemplates.stream().filter(line -> line.getTemplateId() == null).collect(Collectors.toList());
        List<DocTemplate> updateList = docTemplates.stream().filter(line -> line.getTemplateId() != null).collect(Collectors.toList());
        customizeDocTemplateRepository.batchInsertSelective(insertList);
        customizeDocTemplateRepository.batchUpdateByPrimaryKeySelective(updateList);
    }
}
