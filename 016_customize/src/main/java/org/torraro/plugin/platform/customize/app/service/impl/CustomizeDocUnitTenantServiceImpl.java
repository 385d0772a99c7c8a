/*
 * Lists and saves per-tenant document unit configuration rows through
 * CustomizeDocUnitTenantRepository, and saveData decides for each row between insert and update.
 */
package org.torraro.plugin.platform.customize.app.service.impl;

import io.pelnetro.core.domain.Page;
import io.pelnetro.mybatis.pagehelper.PageHelper;
import io.pelnetro.mybatis.pagehelper.domain.PageRequest;

import java.util.List;
import java.util.stream.Collectors;

import org.torraro.plugin.platform.customize.app.service.CustomizeDocUnitTenantService;
import org.torraro.plugin.platform.customize.domain.entity.DocUnitTenant;
import org.torraro.plugin.platform.customize.domain.repository.CustomizeDocUnitTenantRepository;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 单据单元租户配置Service实现
 *
 */
@Service
public class CustomizeDocUnitTenantServiceImpl implements CustomizeDocUnitTenantService {

    @Autowired
    private CustomizeDocUnitTenantRepository customizeDocUnitTenantRepository;

    @Override
    public Page<DocUnitTenant> selectList(PageRequest pageRequest, DocUnitTenant docUnitTenant) {
        // PageHelper applies the paging and sort in pageRequest to the query run in this lambda
        // and wraps the rows in a Page.
        return PageHelper.doPageAndSort(pageRequest, () -> customizeDocUnitTenantRepository.selectList(docUnitTenant));
    }

    @Override
    public void saveData(List<DocUnitTenant> docUnitTenants) {
        // A null id sends a row to batchInsertSelective, and any non-null id sends it to
        // batchUpdateByPrimaryKeySelective. Both lists are filtered from the same input, so each
        // row is written once, with inserts before updates.
        List<DocUnitTenant> insertList = docUnitTenants.stream().filter(line -> line.getId() == null).collect(Collectors.toList());
        List<DocUnitTenant> updateList = docUnitTenants.stream().filter(line -> line.getId() != null).collect(Collectors.toList());
        customizeDocUnitTenantRepository.batchInsertSelective(insertList);
        customizeDocUnitTenantRepository.batchUpdateByPrimaryKeySelective(updateList);
    }
}
