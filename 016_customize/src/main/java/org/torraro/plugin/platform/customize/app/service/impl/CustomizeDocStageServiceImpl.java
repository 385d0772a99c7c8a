/*
 * Lists and saves document stage configuration rows through CustomizeDocStageRepository:
 * selectList pages a filtered query, and saveData routes each row to insert or update.
 */
package org.torraro.plugin.platform.customize.app.service.impl;

import io.pelnetro.core.domain.Page;
import io.pelnetro.mybatis.pagehelper.PageHelper;
import io.pelnetro.mybatis.pagehelper.domain.PageRequest;

import java.util.List;
import java.util.stream.Collectors;

import org.torraro.plugin.platform.customize.app.service.CustomizeDocStageService;
import org.torraro.plugin.platform.customize.domain.entity.DocStage;
import org.torraro.plugin.platform.customize.domain.repository.CustomizeDocStageRepository;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CustomizeDocStageServiceImpl implements CustomizeDocStageService {

    @Autowired
    private CustomizeDocStageRepository customizeDocStageRepository;

    @Override
    public Page<DocStage> selectList(PageRequest pageRequest, DocStage docStage) {
        // The query is passed as a lambda so the page and sort settings in pageRequest apply to
        // it.
        return PageHelper.doPageAndSort(pageRequest, () -> customizeDocStageRepository.selectList(docStage));
    }

    @Override
    public void saveData(List<DocStage> docStages) {
        // Rows without a stageId are inserted and rows with one are updated selectively by primary
        // key. Each row lands in exactly one list, and inserts are issued first.
        List<DocStage> insertList = docStages.stream().filter(line -> line.getStageId() == null).collect(Collectors.toList());
        List<DocStage> updateList = docStages.stream().filter(line -> line.getStageId() != null).collect(Collectors.toList());
        customizeDocStageRepository.batchInsertSelective(insertList);
        customizeDocStageRepository.batchUpdateByPrimaryKeySelective(updateList);
    }
}
