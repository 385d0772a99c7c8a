/*
 * Builds a tree of work units from a flat list and searches such a tree by unit id.
 * formatHrUnitTree links each unit to the units whose parentUnitId equals its unitId. It orders
 * siblings by orderSeq and then unitId, and fills allParentUnitName with the slash-joined names of
 * the ancestors. The entities are changed in place. findNodeById then walks the children lists
 * that this building step produced.
 */
package org.torraro.platform.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.torraro.platform.domain.entity.HrUnit;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

/**
 * 帮助类: 工作单元树形格式化工具类 操作类
 *
 */
public class HpfmHrUnitUtils {

    private static final Logger LOGGER = LoggerFactory.getLogger(HpfmHrUnitUtils.class);

    private HpfmHrUnitUtils() {
    }

    /**
     * 工作单元树形结构构建
     *
     * @param hrUnitList 待解析的集合
     * @return List<HrUnit>
     */
    public static List<HrUnit> formatHrUnitTree(List<HrUnit> hrUnitList) {
        // Null and empty input both give an immutable empty list.
        if (CollectionUtils.isEmpty(hrUnitList)) {
            return Collections.emptyList();
        }
        // Every unit is processed, not just the roots. A later pass from an ancestor overwrites
        // any path names set earlier, so the final paths are the same whatever the list order.
        hrUnitList.forEach(item -> {
            // 递归查找子节点
            formatHrUnitTreeInternal(item, hrUnitList);
        });
        // Roots are units whose parent was never found in the list or whose parentUnitId is null
        // or 0, so units with a missing parent also come back as roots.
        return hrUnitList.stream().filter(item ->
                item.getParentHrUnit() == null ||
                        item.getParentUnitId() == null ||
                        item.getParentUnitId() == 0
        ).collect(Collectors.toList());
    }

    private static void formatHrUnitTreeInternal(HrUnit parentHrUnit, List<HrUnit> hrUnitList) {
        // Scans the whole list once per call, so building the tree takes quadratic time in the
        // list size.
        List<HrUnit> childHrUnitList = hrUnitList.stream().filter(item -> parentHrUnit.getUnitId().equals(item.getParentUnitId()))
                .sorted(Comparator.comparing(HrUnit::getOrderSeq).thenComparing(HrUnit::getUnitId))
                .collect(Collectors.toList());
        if (!CollectionUtils.isEmpty(childHrUnitList)) {
            for (HrUnit hrUnit : childHrUnitList) {
                // For example, when HQ is the parent of Sales and Sales is the parent of East,
                // East gets "HQ/Sales" and Sales gets "HQ".
                if (StringUtils.isNotEmpty(parentHrUnit.getAllParentUnitName())) {
                    hrUnit.setAllParentUnitName(parentHrUnit.getAllParentUnitName() + "/" + parentHrUnit.getUnitName());
                } else {
                    hrUnit.setAllParentUnitName(parentHrUnit.getUnitName());
                }
            }
            List<HrUnit> children = new ArrayList<>();
            // Existing children of type "user" are kept while unit children are replaced, so
            // processing the same unit again does not duplicate its child units.
            if (!CollectionUtils.isEmpty(parentHrUnit.getChildren())) {
                children.addAll(parentHrUnit.getChildren().stream().filter(a -> "user".equals(a.getType())).collect(Collectors.toList()));
            }
            children.addAll(childHrUnitList);
            parentHrUnit.setChildren(children);
            childHrUnitList.forEach(item -> {
                item.setParentHrUnit(parentHrUnit);
                formatHrUnitTreeInternal(item, hrUnitList);
            });
        }
    }

    /**
     * 从树形结构中根据节点id查找工作单元节点信息
     *
     * @param hrUnitList 树形结构
     * @param id         待查找节点
     * @return 查找到的节点
     */
    public static HrUnit findNodeById(List<HrUnit> hrUnitList, Long id) {
        if (CollectionUtils.isEmpty(hrUnitList)) {
            return null;
        }
        // The whole current level is checked before any subtree, so a match near the top is found
        // without descending. longValue comparison avoids comparing Long references.
        for (HrUnit hrUnit : hrUnitList) {
            if (hrUnit.getUnitId().longValue() == id.longValue()) {
                return hrUnit;
            }
        }
        // Only then does it descend into each subtree depth-first. An empty or null children list
        // returns null and ends that branch.
        for (HrUnit hrUnit : hrUnitList) {
            HrUnit result = findNodeById(hrUnit.getChildren(), id);
            if (result != null) {
                return result;
            }
        }
        return null;
    }
}
