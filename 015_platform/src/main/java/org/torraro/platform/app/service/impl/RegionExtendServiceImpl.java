/*
 * Spring service that serves per-country region data in four ways: one level at a time with a leaf
 * flag, as a keyword search wrapped for paging, as a whole tree built in memory, and as
 * country-rooted trees that can be flattened into one list. It also creates and updates single
 * regions, deriving the level path and level number from the parent, and imports an Excel sheet.
 * The import splits rows into countries (blank parent code) and regions, inserts missing countries
 * with their currency links, then resolves each region's parent and inserts the regions not yet
 * stored. countryRegionTree calls treeAllRegion once per country, and countryRegion flattens that
 * result. The class holds no mutable state of its own; the import passes its maps and lists from
 * step to step.
 */
package org.torraro.platform.app.service.impl;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.CollectionUtil;
import cn.hutool.core.lang.Assert;
import cn.hutool.core.map.MapUtil;
import cn.hutool.poi.excel.ExcelReader;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import io.pelnetro.core.domain.Page;
import io.pelnetro.core.exception.CommonException;
import io.pelnetro.mybatis.pagehelper.PageHelper;
import io.pelnetro.mybatis.pagehelper.domain.PageRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.torraro.core.base.BaseConstants;
import org.torraro.mybatis.domian.Condition;
import org.torraro.mybatis.util.Sqls;
import org.torraro.platform.api.controller.dto.CountryDTO;
import org.torraro.platform.api.controller.dto.RegionExtendDTO;
import org.torraro.platform.api.controller.dto.RegionImportDTO;
import org.torraro.platform.app.service.CountryCurrencyService;
import org.torraro.platform.app.service.RegionExtendService;
import org.torraro.platform.domain.entity.Country;
import org.torraro.platform.domain.entity.CountryCurrency;
import org.torraro.platform.domain.entity.Region;
import org.torraro.platform.domain.entity.RegionExtendEntity;
import org.torraro.platform.domain.repository.CountryExtendRepository;
import org.torraro.platform.domain.repository.CountryRepository;
import org.torraro.platform.domain.repository.RegionExtendRepository;
import org.torraro.platform.domain.repository.RegionRepository;
import org.torraro.platform.infra.mapper.RegionExtendMapper;
import org.torraro.plugin.platform.mdm.app.service.CurrencyService;
import org.torraro.plugin.platform.mdm.domain.entity.Currency;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

/**
 * 扩展 服务信息
 *
 */
@Service
public class RegionExtendServiceImpl implements RegionExtendService {

    private static final Logger logger = LoggerFactory.getLogger(RegionExtendServiceImpl.class);
    /**
     * China is recognised by this code or by this name; countryRegionTree keeps only the regions
     * named in TAIWAN_HONGKONG_MACAO as China's children.
     */
    private static final String COUNTRY_CODE_CHINA = "CHINA";
    private static final String COUNTRY_NAME_CHINA = "中国";
    private static final List<String> TAIWAN_HONGKONG_MACAO = Arrays.asList(new String[]{"台湾", "香港", "澳门"});

    /**
     * Node type tags for tree entries; countryRegionTree marks country nodes with COUNTRY.
     */
    private static final String COUNTRY = "COUNTRY";
    private static final String REGION = "REGION";
    @Autowired
    private RegionRepository regionRepository;
    @Resource
    private RegionExtendRepository regionExtendRepository;
    @Resource
    private RegionExtendMapper regionExtendMapper;
    @Autowired
    private CountryRepository countryRepository;
    @Autowired
    private CountryExtendRepository countryExtendRepository;
    @Resource
    private CountryCurrencyService countryCurrencyService;
    @Resource
    private CurrencyService currencyService;

    /**
     * Returns the direct children of regionId, or of the country when the mapper is given no
     * region, each flagged leaf or not; a null countryId falls back to 1 and an empty result is
     * null, not an empty list.
     */
    @Override
    public List<RegionExtendDTO> lazyTreeRegion(Long tenantId, Long countryId, Long regionId, Integer enabledFlag) {

        if (countryId == null) {
            countryId = 1L;
        }
        List<RegionExtendEntity> regionList = regionExtendMapper.selectSubNodeRegion(tenantId, countryId, regionId, enabledFlag);
        if (CollectionUtils.isEmpty(regionList)) {
            return null;
        }
        List<RegionExtendDTO> regionExtendDTO = new ArrayList<>();
        // The show order is set again after the bean copy, so the DTO always carries the entity's
        // value.
        regionList.forEach(regionExtendEntity -> {
            RegionExtendDTO regionDTO = new RegionExtendDTO();
            BeanUtil.copyProperties(regionExtendEntity, regionDTO);
            regionDTO.setShowOrder(regionExtendEntity.getShowOrder());
            regionExtendDTO.add(regionDTO);
        });
        // regionIds is never empty here, because an empty result has already returned.
        List<Long> regionIds = regionList.stream().map(Region::getRegionId).collect(Collectors.toList());
        Condition regionCondition = Condition.builder(Region.class)
                .andWhere(Sqls.custom()
                        .andIn("parentRegionId", regionIds)
                        .andEqualTo("enabledFlag", 1))
                .build();
        // A single query finds the enabled rows whose parent is any of the returned regions, so
        // leaf flags cost one round trip rather than one per node.
        List<Region> regions = regionRepository.selectByCondition(regionCondition);
        //存在下一级的父级ID
        Set<Long> nextNodeParentId = regions.stream().map(Region::getParentRegionId).collect(Collectors.toSet());
        // Example: returned regions 10 and 11, and an enabled row with parent 10 exists; region 10
        // gets leafNode 0 and region 11 gets leafNode 1. Disabled children do not count.
        regionExtendDTO.forEach(item -> item.setLeafNode(nextNodeParentId.contains(item.getRegionId()) ? 0 : 1));
        // The sort key is read as a long; a row without a show order sorts as 0.
        return regionExtendDTO.stream().sorted(Comparator.comparingLong(RegionExtendDTO::getShowOrder)).collect(Collectors.toList());
    }

    /**
     * The select issued inside query runs within doPageAndSort, which applies the page request;
     * query's own Page is used only for its content.
     */
    @Override
    public Page<RegionExtendDTO> pageTreeRegion(Long tenantId, Long countryId, String condition, Integer enabledFlag, PageRequest pageRequest) {
        if (countryId == null) {
            return PageHelper.doPageAndSort(pageRequest, () -> query(tenantId, 1L, condition, enabledFlag).getContent());
        } else {
            return PageHelper.doPageAndSort(pageRequest, () -> query(tenantId, countryId, condition, enabledFlag).getContent());
        }
    }

    /**
     * 地区查询
     */
    public Page<RegionExtendDTO> query(Long tenantId, Long countryId, String condition, Integer enabledFlag) {
        // Null countryId defaults to 1 and null enabledFlag to 1; on no match it returns an empty
        // Page rather than null.
        if (countryId == null) {
            countryId = 1L;
        }
        if (enabledFlag == null) {
            enabledFlag = 1;
        }
        // The keyword matches the code or the name.
        List<RegionExtendEntity> regions = regionExtendMapper.selectByCondition(Condition.builder(RegionExtendEntity.class)
                .andWhere(Sqls.custom().
                        andLike("regionCode", condition, true).
                        orLike("regionName", condition, true))
                .andWhere(Sqls.custom().
                        andEqualTo("tenantId",tenantId).
                        andEqualTo("countryId",countryId,true).
                        andEqualTo("enabledFlag", enabledFlag))
                .build());
        // An empty Page keeps pageTreeRegion's supplier from meeting a null content list.
        if (CollectionUtils.isEmpty(regions)) {
            return new Page<>();
        }
        List<RegionExtendDTO> regionDTO = new ArrayList<>();
        regions.forEach(regionExtendEntity -> {
            RegionExtendDTO regionExtendDTO = new RegionExtendDTO();
            BeanUtil.copyProperties(regionExtendEntity, regionExtendDTO);
            regionExtendDTO.setShowOrder(regionExtendEntity.getShowOrder());
            regionDTO.add(regionExtendDTO);
        });
        Page<RegionExtendDTO> page = new Page<RegionExtendDTO>();
        page.setContent(regionDTO);
        return page;
    }

    /**
     * Loads every matching region of the country in one select and builds the tree in memory; it
     * returns null when nothing matches.
     */
    @Override
    public List<RegionExtendDTO> treeAllRegion(Long tenantId, Long countryId, String condition, Integer enabledFlag) {
        if (countryId == null) {
            countryId = 1L;
        }
        if (enabledFlag == null) {
            enabledFlag = 1;
        }
        List<RegionExtendEntity> regions = regionExtendMapper.selectByCondition(Condition.builder(RegionExtendEntity.class)
                .andWhere(Sqls.custom().
                        andLike("regionCode", condition, true).
                        orLike("regionName", condition, true))
                .andWhere(Sqls.custom().
                        andEqualTo("tenantId",tenantId).
                        andEqualTo("countryId",countryId,true).
                        andEqualTo("enabledFlag", enabledFlag))
                .build());
        // countryRegionTree treats this null as a country with no regions and marks the country as
        // a leaf.
        if (CollectionUtils.isEmpty(regions)) {
            return null;
        }
        List<RegionExtendDTO> regionDTO = new ArrayList<>();
        regions.forEach(regionExtendEntity -> {
            RegionExtendDTO regionExtendDTO = new RegionExtendDTO();
            BeanUtil.copyProperties(regionExtendEntity, regionExtendDTO);
            regionExtendDTO.setShowOrder(regionExtendEntity.getShowOrder());
            regionDTO.add(regionExtendDTO);
        });
        // Only rows with no parent become roots, so a matched region whose parent was filtered out
        // by the keyword cannot be reached from any root and is left out. Only nodes without
        // children get leafNode 1; leafNode is not set on nodes that have children.
        List<RegionExtendDTO> topRegion = regionDTO.stream().
                filter(r -> r.getParentRegionId() == null).sorted(Comparator.comparingLong(RegionExtendDTO::getShowOrder)).map(item -> {
                    List<RegionExtendDTO> childres = getChildres(regionDTO, item);
                    if (CollectionUtils.isEmpty(childres)) {
                        item.setLeafNode(1);
                    }
                    if (!(CollectionUtils.isEmpty(childres))) {
                        item.setChildren(childres);
                    }
                    return item;
                }).collect(Collectors.toList());
        return topRegion;
    }

    /**
     * Collects the children of topItem by scanning the whole list for rows whose parent id equals
     * its region id, sorted by show order, and recurses into each. Example: rows P (id 1, no
     * parent), C (id 2, parent 1) and G (id 3, parent 2); P gets [C], C gets [G], and G is marked
     * as a leaf.
     */
    private List<RegionExtendDTO> getChildres(List<RegionExtendDTO> regionList, RegionExtendDTO topItem) {
        List<RegionExtendDTO> collect = regionList.stream().filter(items ->
                (items.getParentRegionId() != null && items.getParentRegionId().equals(topItem.getRegionId())))
                .sorted(Comparator.comparingLong(RegionExtendDTO::getShowOrder)).map(items -> {
                    List<RegionExtendDTO> childres = getChildres(regionList, items);
                    if (CollectionUtils.isEmpty(childres)) {
                        items.setLeafNode(1);
                    } else {
                        childres = childres.stream().sorted(Comparator.comparingLong(RegionExtendDTO::getShowOrder)).collect(Collectors.toList());
                        items.setChildren(childres);
                    }
                    return items;
                }).collect(Collectors.toList());
        return collect;
    }

    /**
     * 地区导入
     */
    @Override
    public void regionImport(Long tenantId, ExcelReader excelReader) {
        // Row 0 of the first sheet is taken as a header and skipped. Columns 0 to 6 hold code,
        // name, parent code, quick index, enabled flag, currency codes and show order; a short row
        // leaves the missing fields null.
        List<RegionImportDTO> result = Lists.newArrayList();
        List<List<Object>> list = excelReader.read(0);
        for (int i = 1; i < list.size(); i++) {
            List<Object> row = list.get(i);
            RegionImportDTO response = new RegionImportDTO();
            // 编码
            if (row.size() > 0) {
                response.setCode(Optional.ofNullable(row.get(0)).map(e -> e.toString()).orElse(null));
            }
            // 名称
            if (row.size() > 1) {
                response.setName(Optional.ofNullable(row.get(1)).map(e -> e.toString()).orElse(null));
            }
            // 父级编码
            if (row.size() > 2) {
                response.setParentCode(Optional.ofNullable(row.get(2)).map(e -> e.toString()).orElse(null));
            }
            // 快速索引
            if (row.size() > 3) {
                response.setQuickIndex(Optional.ofNullable(row.get(3)).map(e -> e.toString()).orElse(null));
            }
            // 启用标识
            if (row.size() > 4 && Objects.nonNull(row.get(4))) {
                // The enabled flag is parsed from the cell's text; text that is not an integer
                // throws NumberFormatException and stops the whole import.
                response.setEnabledFlag(Integer.parseInt(Optional.ofNullable(row.get(4)).map(e -> e.toString()).orElse(null)));
            }
            // 币种
            if (row.size() > 5 && Objects.nonNull(row.get(5))) {
                response.setCurrencyCodes(Optional.ofNullable(row.get(5)).map(e -> e.toString()).orElse(null));
            }
            // 排序
            if (row.size() > 6 && Objects.nonNull(row.get(6))) {
                response.setShowOrder(Optional.ofNullable(row.get(6)).map(e -> e.toString()).orElse(null));
            }
            result.add(response);
        }
        // 验证必填字段不为空
        validImportData(result);
        // Maps each imported code to its row, so a code repeated anywhere in the file, whether on
        // a country or a region row, is rejected.
        Map<String, RegionImportDTO> countryCodes = new HashMap<>();
        if (org.apache.commons.collections.CollectionUtils.isNotEmpty(result)) {
            //获取币种信息
            List<String> distinctCurrencyCodes = result.stream()
                    .map(RegionImportDTO::getCurrencyCodes)
                    .filter(codes -> codes != null && !codes.trim().isEmpty())
                    .flatMap(codes -> Arrays.stream(codes.split("\\s*,\\s*")))
                    .filter(code -> !code.isEmpty())
                    .distinct()
                    .collect(Collectors.toList());
            // Currency codes are split on commas, with spaces around them ignored, then
            // de-duplicated and looked up in the default tenant. Example: "CNY, USD" and "USD"
            // give [CNY, USD].
            List<Currency> currencies = currencyService.listCurrencyByCodes(BaseConstants.DEFAULT_TENANT_ID, distinctCurrencyCodes);
            Map<String, Long> currencyMap = MapUtil.newHashMap();
            if (CollectionUtil.isNotEmpty(currencies)) {
                // If two currencies share a code, the first one's id is kept.
                currencyMap = currencies.stream().collect(Collectors.toMap(Currency::getCurrencyCode, Currency::getCurrencyId, (v1, v2) -> v1));
            }
            List<CountryDTO> countryList = Lists.newArrayList();
            List<RegionExtendEntity> regionList = Lists.newArrayList();
            for (RegionImportDTO regionImportDTO : result) {
                // The duplicate check and the earlier validation both finish before the first
                // insert below, so a file that fails them writes nothing.
                Assert.isFalse(countryCodes.containsKey(regionImportDTO.getCode()), "导入编码重复！" + regionImportDTO.getName());
                countryCodes.put(regionImportDTO.getCode(), regionImportDTO);
                //如果parentCode为空，那么就是一个国家
                if (StringUtils.isEmpty(regionImportDTO.getParentCode())) {
                    CountryDTO country = new CountryDTO();
                    country.setCountryName(regionImportDTO.getName());
                    country.setCountryCode(regionImportDTO.getCode());
                    country.setAbbreviation(regionImportDTO.getName());
                    country.setQuickIndex(regionImportDTO.getQuickIndex());
                    country.setEnabledFlag(regionImportDTO.getEnabledFlag());
                    if (StringUtils.isNotBlank(regionImportDTO.getShowOrder())) {
                        // Show order is already known to be non-blank, but text that is not a
                        // number throws NumberFormatException here.
                        country.setShowOrder(Long.parseLong(regionImportDTO.getShowOrder()));
                    }
                    country.setCurrencyCodes(regionImportDTO.getCurrencyCodes());
                    countryList.add(country);
                }
            }
            if (org.apache.commons.collections.CollectionUtils.isNotEmpty(countryList)) {
                for (CountryDTO country : countryList) {
                    String countryName = country.getCountryName();
                    // Existing countries are matched by name only, not by code; a match only lends
                    // its id to the DTO, and its currency links are left unchanged.
                    Condition condition = Condition.builder(Country.class).andWhere(Sqls.custom().andEqualTo("countryName", countryName)).build();
                    List<Country> countries = countryRepository.selectByCondition(condition);
                    //如果查询数据为空，说明数据库没有这个数据
                    if (CollectionUtils.isEmpty(countries)) {
                        countryExtendRepository.insertSelective(country);
                        // Currency links are saved after the insert, because they take countryId
                        // from the DTO that was just inserted.
                        batchSaveCountryCurrency(currencyMap, country);
                    } else {
                        country.setCountryId(countries.get(0).getCountryId());
                    }
                }
            }
            // Keyed by country code, so region rows can name a country from this file as their
            // parent; toMap cannot hit a duplicate key because duplicates were rejected at the
            // check above.
            Map<String, CountryDTO> countryMap = countryList.stream().collect(Collectors.toMap(c -> c.getCountryCode(), c -> c));
            Map<String, Region> regionMap = Maps.newHashMap();
            for (RegionImportDTO regionImportDTO : result) {
                //如果不为空，那么就是地区
                if (StringUtils.isNotEmpty(regionImportDTO.getParentCode())) {
                    String regionCode = regionImportDTO.getCode();
                    String regionName = regionImportDTO.getName();
                    // A stored region counts as existing only if both code and name match; a code
                    // match alone leaves the row flagged for insert.
                    Condition condition = Condition.builder(Region.class).andWhere(Sqls.custom()
                            .andEqualTo("regionCode", regionCode).andEqualTo("regionName", regionName)).build();
                    List<Region> regions = regionRepository.selectByCondition(condition);
                    if (CollectionUtils.isEmpty(regions)) {
                        // Flag "1" marks a region with no stored row matching both its code and
                        // its name. Only flagged rows are inserted below; unflagged rows enter
                        // regionMap as their stored row so their children can find them.
                        regionImportDTO.setFlag("1");
                    } else {
                        regionMap.put(regionCode, regions.get(0));
                    }
                }
            }
            // From here on only region rows remain, and their count becomes the target size for
            // handleRegionData.
            result = result.stream().filter(r -> StringUtils.isNotEmpty(r.getParentCode())).collect(Collectors.toList());
            handleRegionData(countryMap, regionMap, result, regionList, result.size());
        }
    }

    /**
     * Links a newly inserted country to each of its currency codes that resolved to an id in the
     * default tenant; codes that are not found are skipped, and nothing is saved if none resolve.
     */
    private void batchSaveCountryCurrency(Map<String, Long> currencyMap, CountryDTO country) {
        String currencyCodes = country.getCurrencyCodes();
        // currencyCodes is never blank here, because validation requires it for every country row.
        String[] split = currencyCodes.split("\\s*,\\s*");
        List<CountryCurrency> countryCurrencies = new ArrayList<>();
        for (String s : split) {
            Long currencyId = currencyMap.get(s);
            if (currencyId != null) {
                CountryCurrency countryCurrency = new CountryCurrency();
                countryCurrency.setTenantId(BaseConstants.DEFAULT_TENANT_ID);
                countryCurrency.setCurrencyId(currencyId);
                countryCurrency.setCountryId(country.getCountryId());
                countryCurrencies.add(countryCurrency);
            }
        }
        if (CollectionUtil.isNotEmpty(countryCurrencies)) {
            countryCurrencyService.saveData(countryCurrencies);
        }
    }


    /**
     * 验证必填字段不为空
     */
    private void validImportData(List<RegionImportDTO> result) {
        // Code and name are required on every row; country rows also need quick index, currency
        // codes and show order. A failing Assert throws IllegalArgumentException with the shown
        // message.
        if (CollectionUtil.isNotEmpty(result)) {
            for (RegionImportDTO regionImportDTO : result) {
                Assert.notBlank(regionImportDTO.getCode(), "编码不能为空");
                Assert.notBlank(regionImportDTO.getName(), "名称不能为空");
                // 当parentCode为空时 即为 国家类型
                if (StringUtils.isBlank(regionImportDTO.getParentCode())) {
                    Assert.notBlank(regionImportDTO.getQuickIndex(), "导入类型是国家，快速索引不能为空");
                    Assert.notBlank(regionImportDTO.getCurrencyCodes(), "导入类型是国家，币种不能为空");
                    Assert.notBlank(regionImportDTO.getShowOrder(), "导入类型是国家，排序不能为空");
                }
            }
        }
    }

    /**
     * Builds an entity for each region row, attaches it to its parent, and inserts only the rows
     * flagged "1". Rows are handled in file order: after a row is added to regionList, it is
     * removed from result and the method recurses over the rest. Example with size 2 and rows [R1,
     * R2]: R1 is handled, regionList has 1 entry, so R1 is removed and the call recurses on [R2];
     * R2 brings regionList to 2, so nothing more is removed. A child therefore finds a parent
     * created in this import only when the parent row comes earlier in the file.
     */
    public void handleRegionData(Map<String, CountryDTO> countryMap, Map<String, Region> regionMap, List<RegionImportDTO> result, List<RegionExtendEntity> regionList, Integer size) {
        for (RegionImportDTO regionImportDTO : result) {
            //根据父级编码判断是国家还是地区
            //只处理地区，
            if (StringUtils.isNotEmpty(regionImportDTO.getParentCode())) {
                RegionExtendEntity region = new RegionExtendEntity();
                region.setRegionName(regionImportDTO.getName());
                region.setRegionCode(regionImportDTO.getCode());
                region.setQuickIndex(regionImportDTO.getQuickIndex());
                region.setEnabledFlag(regionImportDTO.getEnabledFlag());
                region.setShowOrder(regionImportDTO.getShowOrder());
                // A parent code that names a country from this file makes the region level 1, with
                // its own code as level path; the country's id comes from the country step.
                CountryDTO country = countryMap.get(regionImportDTO.getParentCode());
                if (country != null) {
                    region.setLevelPath(regionImportDTO.getCode());
                    region.setLevelNumber(1);
                    region.setCountryId(country.getCountryId());
                } else {
                    // Otherwise the parent is looked up among stored regions matched by code and
                    // name, and among regions already handled in this import. Example: parent path
                    // "GD" at level 1 and code "SZ" give path "GD|SZ" at level 2, inheriting the
                    // parent's country.
                    Region parentRegion = regionMap.get(regionImportDTO.getParentCode());
                    if (parentRegion != null) {
                        region.setLevelPath(parentRegion.getLevelPath() + "|" + regionImportDTO.getCode());
                        region.setLevelNumber(parentRegion.getLevelNumber() + 1);
                        region.setCountryId(parentRegion.getCountryId());
                        region.setParentRegionId(parentRegion.getRegionId());
                    } else {
                        // When no parent is found the error is logged and processing goes on; the
                        // entity then has no level path, country or parent id.
                        logger.error(regionImportDTO.getParentCode() + "父级地区无法找到对应地区信息！");
                    }
                }
                if ("1".equals(regionImportDTO.getFlag())) {
                    regionExtendRepository.insertSelective(region);
                }
                // putIfAbsent keeps the stored row when the code was already mapped as an existing
                // region.
                regionMap.putIfAbsent(region.getRegionCode(), region);
                regionList.add(region);
                if (size != regionList.size()) {
                    result.remove(regionImportDTO);
                    handleRegionData(countryMap, regionMap, result, regionList, size);
                }
            }
        }
    }

    /**
     * Checks that the country exists and, when a parent id is given, that the parent exists, then
     * derives the level path and level number before inserting. Both missing cases throw
     * error.data_not_exists, and an insert count other than 1 throws error.error.
     */
    @Override
    public RegionExtendEntity createRegion(RegionExtendEntity region) {
        Country country = countryRepository.selectByPrimaryKey(region.getCountryId());
        //判断地区对应的国家是否存在
        if (ObjectUtils.isEmpty(country)) {
            throw new CommonException("error.data_not_exists");
        }

        // 如果存在父级，判断父级是否存在
        if (region.getParentRegionId() != null) {
            Region parentRegion = regionRepository.selectByPrimaryKey(region.getParentRegionId());
            if (parentRegion == null) {
                throw new CommonException("error.data_not_exists");
            }

            // 设置地区路径
            region.setLevelPath(parentRegion.getLevelPath() + '|' + region.getRegionCode());
            // Example: parent path "GD" at level 1 with region code "SZ" gives "GD|SZ" at level 2;
            // without a parent, the path is just the code at level 1.
            region.setLevelNumber(parentRegion.getLevelNumber() + 1);
        }else{
           //没有父级，则说明只能是国家的地区
            region.setLevelPath(region.getRegionCode());
            region.setLevelNumber(1);
        }

        // 创建地区
        if (regionExtendMapper.insert(region) != 1) {
            throw new CommonException("error.error");
        }

        return region;
    }

    /**
     * Updates an existing region after checking that its country exists; only non-null fields of
     * the argument are written, as the selective update implies.
     */
    @Override
    public RegionExtendEntity updateRegion(RegionExtendEntity region) {
        RegionExtendEntity exists = regionExtendMapper.selectByPrimaryKey(region.getRegionId());
        if (exists == null) {
            throw new CommonException("error.data_not_exists");
        }
        // The code always stays as stored, and the stored version number replaces the caller's, so
        // the update is checked against the current row version.
        region.setRegionCode(exists.getRegionCode());
        region.setObjectVersionNumber(exists.getObjectVersionNumber());

        Country country = countryRepository.selectByPrimaryKey(region.getCountryId());
        //判断地区对应的国家是否存在
        if (ObjectUtils.isEmpty(country)) {
            throw new CommonException("error.data_not_exists");
        }

        regionExtendMapper.updateByPrimaryKeySelective(region);
        return region;
    }

    /**
     * Returns null when no row has this primary key.
     */
    @Override
    public RegionExtendEntity getRegionById(Long id) {
        return regionExtendMapper.selectByPrimaryKey(id);
    }

    /**
     * Builds one COUNTRY node per country that matches the flag and keyword, then attaches each
     * country's region tree. The same keyword filters both countries and regions.
     */
    @Override
    public List<RegionExtendDTO> countryRegionTree(Long tenantId, String condition, Integer enabledFlag) {
        if (enabledFlag == null) {
            enabledFlag = 1;
        }
        // A blank keyword becomes null, so the country query and the region query below are not
        // narrowed by it.
        if (StringUtils.isBlank(condition)) {
            condition = null;
        }
        List<CountryDTO> countryDTOS = countryExtendRepository.selectByConditionAll(tenantId, enabledFlag, condition);
        List<RegionExtendDTO> regionExtendDTOList = Lists.newArrayList();

        if (CollectionUtil.isEmpty(countryDTOS)) {
            return regionExtendDTOList;
        }
        regionExtendDTOList = countryDTOS.stream().map(countryDTO -> {
            RegionExtendDTO regionExtendDTO1 = new RegionExtendDTO();
            regionExtendDTO1.setCountryId(countryDTO.getCountryId());
            regionExtendDTO1.setCountryCode(countryDTO.getCountryCode());
            regionExtendDTO1.setCountryName(countryDTO.getCountryName());
            regionExtendDTO1.setParentRegionId(null);
            regionExtendDTO1.setEnabledFlag(countryDTO.getEnabledFlag());
            regionExtendDTO1.setQuickIndex(countryDTO.getQuickIndex());
            regionExtendDTO1.setType(COUNTRY);
            return regionExtendDTO1;
        }).collect(Collectors.toList());
        for (RegionExtendDTO regionExtendDTO : regionExtendDTOList) {
            // One treeAllRegion query runs per country; a country with no matching regions is
            // marked as a leaf.
            List<RegionExtendDTO> regionExtendDTOS = treeAllRegion(tenantId, regionExtendDTO.getCountryId(), condition, enabledFlag);
            if (CollectionUtil.isEmpty(regionExtendDTOS)) {
                regionExtendDTO.setLeafNode(1);
            } else {
                regionExtendDTO.setChildren(regionExtendDTOS);
            }
            // For China, the children are cut down to the regions named in TAIWAN_HONGKONG_MACAO,
            // and each kept child loses its subtree and becomes a leaf.
            if (COUNTRY_CODE_CHINA.equals(regionExtendDTO.getCountryCode()) || COUNTRY_NAME_CHINA.equals(regionExtendDTO.getCountryName())) {
                List<RegionExtendDTO> children = regionExtendDTO.getChildren();
                if (CollectionUtil.isNotEmpty(children)) {
                    // Example: top-level children 广东, 香港 and 台湾 become [香港, 台湾]; a child with a
                    // blank name is also removed.
                    children.removeIf(item -> StringUtils.isBlank(item.getRegionName()) || !TAIWAN_HONGKONG_MACAO.contains(item.getRegionName()));
                    for (RegionExtendDTO child : children) {
                        child.setChildren(null);
                        child.setLeafNode(1);
                    }
                    regionExtendDTO.setChildren(children);
                }

            }
        }

        return regionExtendDTOList;
    }

    /**
     * Same tree as countryRegionTree, returned as one pre-order list.
     */
    @Override
    public List<RegionExtendDTO> countryRegion(Long tenantId, String condition, Integer enabledFlag) {
        List<RegionExtendDTO> regionExtendDTOList = countryRegionTree(tenantId, condition, enabledFlag);
       return flatten(regionExtendDTOList);
    }

    /**
     * A null tree gives an empty list; each root is visited with a null parent id.
     */
    public List<RegionExtendDTO> flatten(List<RegionExtendDTO> treeList) {
        List<RegionExtendDTO> result = new ArrayList<>();
        if (treeList == null) return result;
        for (RegionExtendDTO node : treeList) {
            addNodeAndChildren(node, result, null);
        }
        return result;
    }

    /**
     * Adds the node before its children, so a country is followed by its regions in depth-first
     * order. Example: country C with region R, which has child S, gives [C, R, S]. generateIds
     * receives the parent's id, and each child receives the id this node holds afterwards.
     */
    private void addNodeAndChildren(RegionExtendDTO node, List<RegionExtendDTO> result, String parentId) {
        if (node == null) return;
        // 生成唯一ID
        node.generateIds(parentId);
        result.add(node);
        // Children are cleared after they are visited, so every entry in the result is flat and
        // the hierarchy survives only through the generated ids.
        if (node.getChildren() != null) {
            for (RegionExtendDTO child : node.getChildren()) {
                addNodeAndChildren(child, result, node.getId());
            }
            node.setChildren(null);
        }
    }

}
