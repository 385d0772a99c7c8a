package org.torraro.platform.app.service;

import cn.hutool.poi.excel.ExcelReader;

import io.pelnetro.core.domain.Page;
import io.pelnetro.mybatis.pagehelper.domain.PageRequest;

import java.util.List;

import org.torraro.platform.api.controller.dto.RegionExtendDTO;
import org.torraro.platform.domain.entity.RegionExtendEntity;

/**
 * 地域(Region)扩展 应用服务
 *
 */
public interface RegionExtendService {

    /**
     * 懒加载
     *
     * @param tenantId
     * @param parentId
     * @param countryId
     * @param level
     * @return
     */
    List<RegionExtendDTO> lazyTreeRegion(Long tenantId, Long parentId, Long countryId, Integer level);

    /**
     * 树形地址分页查询
     *
     * @param tenantId
     * @param parentId
     * @param code
     * @param isEnabled
     * @return
     */
    Page<RegionExtendDTO> pageTreeRegion(Long tenantId, Long parentId, String code, Integer isEnabled, PageRequest pageRequest);

    /**
     * 树形地址一次性全查询
     *
     * @param tenantId
     * @param input
     * @param isEnabled
     * @return
     */
    List<RegionExtendDTO> treeAllRegion(Long tenantId, Long parentId, String input, Integer isEnabled);


    /**
     * 导入区域
     *
     * @param tenantId
     * @param reader
     */
    void regionImport(Long tenantId, ExcelReader reader);

    /**
     * Create and update work on RegionExtendEntity and return it, not the RegionExtendDTO used by
     * the tree queries.
     */
    RegionExtendEntity createRegion(RegionExtendEntity region);

    RegionExtendEntity updateRegion(RegionExtendEntity region);

    RegionExtendEntity getRegionById(Long regionId);

    /**
     * countryRegionTree and countryRegion take the same filters. Neither has the parentId that
     * treeAllRegion accepts.
     */
    List<RegionExtendDTO> countryRegionTree(Long tenantId, String input, Integer isEnabled);

    List<RegionExtendDTO> countryRegion(Long tenantId, String input, Integer isEnabled);
}
