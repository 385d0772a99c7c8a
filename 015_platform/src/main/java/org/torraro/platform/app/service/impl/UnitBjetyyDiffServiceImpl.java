/*
 * Keeps batched snapshots of the departments returned by OAJDBCUtils.listUnitVO in the
 * UnitBjetyyDiff table and enriches paged diff rows with matching system units. refresh runs
 * asynchronously: it takes the current batch number from CacheOperator, or from the highest batch
 * in the table when the cache has none. It deletes that batch, inserts fresh rows under the next
 * number in chunks of BATCHGET_COUNT, and writes the new number back to the cache. selectList
 * pages stored rows, and setSysData then fills each row's system unit and parent unit fields
 * through UnitExtendRepository.
 */
package org.torraro.platform.app.service.impl;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.json.JSONUtil;

import io.pelnetro.core.domain.Page;
import io.pelnetro.mybatis.pagehelper.PageHelper;
import io.pelnetro.mybatis.pagehelper.domain.PageRequest;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.torraro.platform.api.controller.dto.UnitDto;
import org.torraro.platform.api.controller.dto.UnitQueryDTO;
import org.torraro.platform.api.dto.EmployeeRsDiffResponse;
import org.torraro.platform.api.dto.UnitBjetyyDiffRequest;
import org.torraro.platform.api.dto.UnitBjetyyDiffResponse;
import org.torraro.platform.app.service.UnitBjetyyDiffService;
import org.torraro.platform.domain.entity.UnitBjetyyDiff;
import org.torraro.platform.domain.repository.UnitBjetyyDiffRepository;
import org.torraro.platform.domain.repository.UnitExtendRepository;
import org.torraro.platform.utils.CacheOperator;
import org.torraro.platform.utils.Collections3;
import org.torraro.platform.utils.OAJDBCUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional(readOnly = true)
public class UnitBjetyyDiffServiceImpl implements UnitBjetyyDiffService {

    private static final Logger LOGGER = LoggerFactory.getLogger(UnitBjetyyDiffService.class);
    /**
     * Chunk size passed to Collections3.splitList in refresh; each batchInsert call receives the
     * rows of one chunk.
     */
    public static final Integer BATCHGET_COUNT = 100;

    @Autowired
    private UnitBjetyyDiffRepository unitBjetyyDiffRepository;

    @Autowired
    private CacheOperator cacheOperator;

    /**
     * Code prefixes joined with a department id in setSysData: EYS_UNIT_NAME_ENG for departments
     * whose name starts with EYS_UNIT_NAME, UNIT_NAME_ENG for all others.
     */
    private static final String UNIT_NAME_ENG = "BJETYY";
    private static final String EYS_UNIT_NAME_ENG = "EYS";

    private static final String UNIT_NAME = "示例单位";

    private static final String EYS_UNIT_NAME = "儿研所";

    @Autowired
    private UnitExtendRepository unitExtendRepository;


    @Override
    public UnitBjetyyDiffResponse selectByPrimary(Long id) {
        return unitBjetyyDiffRepository.selectByPrimary(id);
    }

    @Override
    public Page<UnitBjetyyDiffResponse> selectList(PageRequest pageRequest, UnitBjetyyDiffRequest unitBjetyyDiffRequest) {
        // PageHelper applies the paging and sorting in pageRequest to the query run inside the
        // lambda.
        return PageHelper.doPageAndSort(pageRequest,() -> unitBjetyyDiffRepository.selectList(unitBjetyyDiffRequest));
    }

    @Override
    @Async("generateBjetyyUnitExecutor")
    @Transactional(rollbackFor = Exception.class)
    public void refresh(Long tenantId) {

        LOGGER.info(Thread.currentThread().getName() + "\t线程开始");
        // 查询当前的批次号
        Integer batchNum = cacheOperator.getBjetyyUnitCacheBatchNum(tenantId);
        // Example: with no cached number and a highest stored batch of 4, batch 4 is deleted and
        // new rows go in as 5; with an empty table they go in as 0; with 4 cached, batch 4 is
        // deleted and 5 is used.
        if (batchNum == null) {
            batchNum = 0;
            // 当批次号为null时，说明redis中是没有相关标识的，有可能是缓存过期了
            // 查询表中是否有插入的新数据，需要根据表拿到最新的批次号
            EmployeeRsDiffResponse employeeRsDiffResponse = unitBjetyyDiffRepository.selectMaxBatchNumData(tenantId);

            // 表中没有数据，直接查询OA数据，直接插入数据即可

            if (employeeRsDiffResponse != null) {
                unitBjetyyDiffRepository.deleteByBatchNum(tenantId,employeeRsDiffResponse.getBatchNum());
                // 如果有数据则将批次号加1
                batchNum = employeeRsDiffResponse.getBatchNum().intValue() + 1;
            }

            LOGGER.info("示例单位部门对接差异表批次号更新!,批次号:" + batchNum);
        } else {
            // 删除当前批次号的数据
            unitBjetyyDiffRepository.deleteByBatchNum(tenantId,batchNum);
            // 同时增加批次号
            batchNum = batchNum + 1;
            LOGGER.info("示例单位部门对接差异表批次号更新!,批次号:" + batchNum);
        }

        List<UnitBjetyyDiffRequest> OAUnitDTOS = OAJDBCUtils.listUnitVO();

        // One timestamp is shared by every row of this run, so all chunks of a batch carry the
        // same synDate.
        Date synDate = new Date();
        List<List<UnitBjetyyDiffRequest>> splitList = Collections3.splitList(OAUnitDTOS,BATCHGET_COUNT);

        for (List<UnitBjetyyDiffRequest> diffList : splitList) {
            LOGGER.info(String.format("示例单位部门对接差异表数据为【%s】",JSONUtil.toJsonStr(diffList)));

            // BeanUtil.copyToList copies matching properties into entities; the loop then stamps
            // batch number, delFlag "0", tenant and sync date on each one.
            List<UnitBjetyyDiff> diffs = BeanUtil.copyToList(diffList,UnitBjetyyDiff.class);
            for (UnitBjetyyDiff diff : diffs) {
                diff.setBatchNum(batchNum);
                diff.setDelFlag("0");
                diff.setTenantId(tenantId);
                diff.setSynDate(synDate);
            }
            unitBjetyyDiffRepository.batchInsert(diffs);
            LOGGER.info(String.format("示例单位部门对接差异表新增数据结束了!"));
        }

        // 同时将新设置的批次标识号重新刷入缓存中
        cacheOperator.putBjetyyUnitCacheBatchNum(tenantId,batchNum);

        LOGGER.info(Thread.currentThread().getName() + "线程结束");

    }

    /**
     * Mutates the page's rows in place with at most two queries: first the units whose codes match
     * the rows, then the parents of those units. Both queries use the first row's tenant id. An
     * empty page returns without querying.
     */
    @Override
    public void setSysData(Page<UnitBjetyyDiffResponse> page) {
        List<UnitBjetyyDiffResponse> diffResponses = page.getContent();
        if (CollectionUtils.isEmpty(diffResponses)) {
            return;
        }

        Long tenantId = diffResponses.get(0).getTenantId();

        List<String> unitCodeList = new ArrayList<>();
        for (UnitBjetyyDiffResponse diffRespons : diffResponses) {
            // The prefix rule is repeated when each lookup key is built below, so the two must
            // stay in step; a name starting with EYS_UNIT_NAME and id 12 gives EYS_UNIT_NAME_ENG +
            // "12".
            if (diffRespons.getOaDeptName().startsWith(EYS_UNIT_NAME)) {
                unitCodeList.add(EYS_UNIT_NAME_ENG + diffRespons.getOaDeptId());
            } else {
                unitCodeList.add(UNIT_NAME_ENG + diffRespons.getOaDeptId());
            }
        }

        LOGGER.info(String.format("部门编码为【%s】",JSONUtil.toJsonStr(unitCodeList)));

        UnitQueryDTO unitQueryDTO = new UnitQueryDTO();
        unitQueryDTO.setUnitCodeList(unitCodeList);
        unitQueryDTO.setTenantId(tenantId);

        List<UnitDto> unitDtoList = unitExtendRepository.allUnit(unitQueryDTO);
        // When several units share a code, the first one returned is kept.
        Map<String,UnitDto> unitDtoMap = unitDtoList.stream().collect(Collectors.toMap(UnitDto::getUnitCode,v -> v,(o,n) -> o));

        // Holds one entry per found unit, repeats and nulls included; the parent query runs only
        // when at least one unit was found.
        List<Long> parentUnitIdList = unitDtoList.stream().map(UnitDto::getParentUnitId).collect(Collectors.toList());

        Map<Long,UnitDto> parentUnitMap = new HashMap<>();
        if (CollectionUtils.isNotEmpty(parentUnitIdList)) {
            UnitQueryDTO parentQueryDTO = new UnitQueryDTO();
            parentQueryDTO.setUnitIdList(parentUnitIdList);
            parentQueryDTO.setTenantId(tenantId);
            List<UnitDto> parentUnitDtos = unitExtendRepository.allUnit(parentQueryDTO);
            parentUnitMap = parentUnitDtos.stream().collect(Collectors.toMap(UnitDto::getUnitId,v -> v,(o,n) -> o));
        }

        for (UnitBjetyyDiffResponse diffRespons : diffResponses) {

            LOGGER.info(String.format("部门数据为【%s】",JSONUtil.toJsonStr(diffRespons)));

            String key = null;
            if (diffRespons.getOaDeptName().startsWith(EYS_UNIT_NAME)) {
                key = EYS_UNIT_NAME_ENG + diffRespons.getOaDeptId();
            } else {
                key = UNIT_NAME_ENG + diffRespons.getOaDeptId();
            }
            LOGGER.info(String.format("部门数据的部门编码为【%s】",key));

            // A row with no matching unit gets a new UnitDto, so its system fields are overwritten
            // with that empty object's values.
            UnitDto unitDto = Optional.ofNullable(unitDtoMap.get(key)).orElse(new UnitDto());

            diffRespons.setSysUnitId(unitDto.getUnitId());
            diffRespons.setSysDeptName(unitDto.getUnitName());
            diffRespons.setSysDeptCode(unitDto.getUnitCode());

            if (unitDto != null && unitDto.getParentUnitId() != null) {
                // A parent id missing from parentUnitMap likewise falls back to a new UnitDto.
                UnitDto parentUnitDto = Optional.ofNullable(parentUnitMap.get(unitDto.getParentUnitId())).orElse(new UnitDto());

                diffRespons.setSysParentUnitId(parentUnitDto.getUnitId());
                diffRespons.setSysParentUnitName(parentUnitDto.getUnitName());
            }
        }
    }
}
