package org.torraro.platform.domain.repository;

import io.pelnetro.core.domain.Page;
import io.pelnetro.mybatis.pagehelper.domain.PageRequest;

import java.util.List;
import java.util.Set;

import org.torraro.mybatis.base.BaseRepository;
import org.torraro.platform.api.controller.dto.CountryDTO;

/**
 * 国家扩展资源库
 */
public interface CountryExtendRepository extends BaseRepository<CountryDTO> {

    /**
     * 分页查询租户下的国家，condition 匹配编码、名称或快速索引
     */
    Page<CountryDTO> selectByCondition(PageRequest pageRequest, Long tenantId, Integer enabledFlag, String condition);

    /**
     * 查询租户下的全部国家，按展示顺序排序
     */
    List<CountryDTO> selectByConditionAll(Long tenantId, Integer enabledFlag, String condition);

    /**
     * 按主键列表查询国家
     */
    List<CountryDTO> selectByPrimaryKeyList(List<Long> countryIdList);

    /**
     * 按主键集合查询国家
     */
    List<CountryDTO> queryCountryByPrimaryKeys(Set<Long> countryIds);
}
