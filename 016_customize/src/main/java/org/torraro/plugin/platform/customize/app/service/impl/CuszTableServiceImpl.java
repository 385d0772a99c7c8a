/*
 * Reads and saves table customizations for the logged-in user and tenant. Both reads take the user
 * and tenant from the current login details and query the repository by menu key. The batch save
 * stamps the current user on each record, validates the records and their tokens, and renumbers
 * their order from list position. It then updates the records that already have an id and inserts
 * the rest, inside one transaction that rolls back on any exception.
 */
package org.torraro.plugin.platform.customize.app.service.impl;

import io.pelnetro.core.oauth.DetailsHelper;

import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.torraro.core.base.BaseAppService;
import org.torraro.mybatis.helper.SecurityTokenHelper;
import org.torraro.plugin.platform.customize.app.service.CuszTableService;
import org.torraro.plugin.platform.customize.domain.entity.CuszTable;
import org.torraro.plugin.platform.customize.domain.repository.CuszTableRepository;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

@Service
public class CuszTableServiceImpl extends BaseAppService implements CuszTableService {

    @Autowired
    private CuszTableRepository tableRepository;

    @Override
    public List<CuszTable> listCuszTables(String menuKey) {
        Long userId = DetailsHelper.getUserDetails().getUserId();
        Long tenantId = DetailsHelper.getUserDetails().getTenantId();
        return tableRepository.listCuszTables(menuKey, userId, tenantId);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public List<CuszTable> batchCreateOrUpdateCuszTables(List<CuszTable> cuszTables) {
        // Any user id sent by the caller is replaced, so saved rows always belong to the current
        // user.
        cuszTables.forEach(cuszTable -> {
            cuszTable.setUserId(DetailsHelper.getUserDetails().getUserId());
        });
        // Validation and the token check both run before any write, so a failure on one record
        // stops the whole batch.
        validList(cuszTables);
        SecurityTokenHelper.validTokenIgnoreInsert(cuszTables);
        // Incoming order values are discarded; for a list of three tables the stored sequence
        // becomes 1, 2, 3 in list order.
        processCuszTableOrder(cuszTables);
        // partitioningBy always yields both the true and false keys, so the two lookups below
        // never return null and only need the empty check.
        Map<Boolean, List<CuszTable>> partitionMap = cuszTables.parallelStream()
                .collect(Collectors.partitioningBy(cuszTable -> cuszTable.getCuszTableId() != null));
        if (!CollectionUtils.isEmpty(partitionMap.get(true))) {
            tableRepository.batchUpdateByPrimaryKeySelective(partitionMap.get(true));
        }
        if (!CollectionUtils.isEmpty(partitionMap.get(false))) {
            tableRepository.batchInsertSelective(partitionMap.get(false));
        }
        // Returns the same list instances that were passed in, now carrying the user id and order
        // sequence.
        return cuszTables;
    }

    @Override
    public Map<String, List<CuszTable>> listCuszTablesByMenuKeys(List<String> menuKey) {
        Long userId = DetailsHelper.getUserDetails().getUserId();
        Long tenantId = DetailsHelper.getUserDetails().getTenantId();
        List<CuszTable> cuszTables = tableRepository.listCuszTablesByMenuKeys(menuKey, userId, tenantId);
        // groupingBy rejects a null key, so a row with no menu key would throw here.
        Map<String, List<CuszTable>> groupMap = cuszTables.stream().collect(Collectors.groupingBy(CuszTable::getMenuKey));
        // Insertion order follows the grouping map's iteration order, not the order of the
        // requested menu keys.
        Map<String, List<CuszTable>> resultMap = new LinkedHashMap<>();
        groupMap.forEach((key, value) -> {
            // Each menu's tables are sorted ascending by order sequence, matching the 1-based
            // numbering that the batch save assigns.
            List<CuszTable> sortCuszTables = value.stream().sorted(Comparator.comparingInt(CuszTable::getOrderSeq))
                    .collect(Collectors.toList());
            resultMap.put(key, sortCuszTables);
        });
        return resultMap;

    }

    private void processCuszTableOrder(List<CuszTable> cuszTables) {
        for (int i = 0; i < cuszTables.size(); i++) {
            cuszTables.get(i).setOrderSeq(i + 1);
        }
    }
}
