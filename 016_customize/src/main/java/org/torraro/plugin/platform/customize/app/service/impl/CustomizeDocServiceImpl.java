/*
 * Manages document definitions: paged lookup, create or partial update, read with a resolved menu
 * path name, and delete with cleanup of dependent rows. saveData and deleteDoc each run in one
 * transaction that rolls back on any exception, so a failed delete leaves the units, pages, stages
 * and the document in place. deleteDoc also uses the template, unit, page and stage repositories;
 * the other methods use only CustomizeDocRepository.
 */
package org.torraro.plugin.platform.customize.app.service.impl;

import io.pelnetro.core.domain.Page;
import io.pelnetro.core.exception.CommonException;
import io.pelnetro.mybatis.pagehelper.PageHelper;
import io.pelnetro.mybatis.pagehelper.domain.PageRequest;

import java.util.List;
import java.util.stream.Collectors;

import org.torraro.plugin.platform.customize.app.service.CustomizeDocService;
import org.torraro.plugin.platform.customize.domain.entity.Doc;
import org.torraro.plugin.platform.customize.domain.entity.DocPage;
import org.torraro.plugin.platform.customize.domain.entity.DocStage;
import org.torraro.plugin.platform.customize.domain.entity.DocUnit;
import org.torraro.plugin.platform.customize.domain.entity.Menu;
import org.torraro.plugin.platform.customize.domain.repository.CustomizeDocPageRepository;
import org.torraro.plugin.platform.customize.domain.repository.CustomizeDocRepository;
import org.torraro.plugin.platform.customize.domain.repository.CustomizeDocStageRepository;
import org.torraro.plugin.platform.customize.domain.repository.CustomizeDocTemplateRepository;
import org.torraro.plugin.platform.customize.domain.repository.CustomizeDocUnitRepository;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

/**
 * 单据自定义Service实现
 *
 */
@Service
public class CustomizeDocServiceImpl implements CustomizeDocService {

    @Autowired
    private CustomizeDocRepository customizeDocRepository;
    @Autowired
    private CustomizeDocTemplateRepository customizeDocTemplateRepository;
    @Autowired
    private CustomizeDocUnitRepository customizeDocUnitRepository;
    @Autowired
    private CustomizeDocPageRepository customizeDocPageRepository;
    @Autowired
    private CustomizeDocStageRepository customizeDocStageRepository;

    @Override
    public Page<Doc> selectList(PageRequest pageRequest, Doc doc) {
        return PageHelper.doPageAndSort(pageRequest, () -> customizeDocRepository.selectList(doc));
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public Doc saveData(Doc doc) {
        // menuCode is required for both create and update. Assert.notNull throws
        // IllegalArgumentException carrying the message key, which also rolls the transaction
        // back.
        Assert.notNull(doc.getMenuCode(), "hpfm.cusz.doc.menu_code.not.null");
        // A null docId means a new document, whose code is checked through the repository before
        // the insert. An existing document only has docName and enabledFlag written, so changes to
        // any other field, menuCode included, are not saved here.
        if (doc.getDocId() == null) {
            doc.checkDocCode(customizeDocRepository);
            customizeDocRepository.insertSelective(doc);
        } else {
            customizeDocRepository.updateOptional(doc, "docName", "enabledFlag");
        }
        return doc;
    }

    @Override
    public Doc selectDocById(Long docId) {
        Assert.notNull(docId, "hpfm.cusz.doc.doc_id.not.null");
        Doc doc = customizeDocRepository.selectByPrimary(docId);
        Menu iamMenu = new Menu();
        iamMenu.setMenuCode(doc.getMenuCode());
        Menu fromDb = customizeDocRepository.getMenu(iamMenu);
        // levelPath holds menu codes separated by '|', which is escaped because split takes a
        // regex. For example, "a|b|c" yields three codes, and the names of the menus found are
        // joined as "A>B>C" in the order selectMenuList returns them. With a single code, the
        // looked-up menu's own name is used and no second query is made.
        String[] menuCodes = fromDb.getLevelPath().split("\\|");
        if (menuCodes.length > 1) {
            List<Menu> menus = customizeDocRepository.selectMenuList(menuCodes);
            String name = menus.stream().map(Menu::getName).collect(Collectors.joining(">"));
            doc.setMenuName(name);
        } else {
            doc.setMenuName(fromDb.getName());
        }
        return doc;
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void deleteDoc(Long docId) {
        Assert.notNull(docId, "hpfm.cusz.doc.doc_id.not.null");
        // 校验单据是否被单据模板引用
        int count = customizeDocTemplateRepository.selectByDocId(docId);
        if (count > 0) {
            throw new CommonException("hpfm.cusz.doc.already.link.docTemplates");
        }
        // 删除已定义单据的单元配置
        DocUnit docUnit = new DocUnit();
        // Unit, page and stage rows are each found by docId and removed before the document row
        // itself.
        docUnit.setDocId(docId);
        List<DocUnit> docUnits = customizeDocUnitRepository.select(docUnit);
        customizeDocUnitRepository.batchDelete(docUnits);

        // 删除已定义单据的页面配置
        DocPage docPage = new DocPage();
        docPage.setDocId(docId);
        List<DocPage> docPages = customizeDocPageRepository.select(docPage);
        customizeDocPageRepository.batchDelete(docPages);

        // 删除已定义单据的阶段配置
        DocStage docStage = new DocStage();
        docStage.setDocId(docId);
        List<DocStage> docStages = customizeDocStageRepository.select(docStage);
        customizeDocStageRepository.batchDelete(docStages);

        // 删除已定义单据
        customizeDocRepository.deleteByPrimaryKey(docId);
    }
}
