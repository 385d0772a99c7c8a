/*
 * Queries country records as CountryDTO rows through CountryExtendMapper, either as one page
 * sorted in the database or as a full list sorted in memory. Both paths run the same mapper
 * statement with the tenant, condition text and enabled flag.
 */
package org.torraro.platform.domain.repository.impl;

import io.pelnetro.core.domain.Page;
import io.pelnetro.mybatis.pagehelper.PageHelper;
import io.pelnetro.mybatis.pagehelper.domain.PageRequest;
import io.pelnetro.mybatis.pagehelper.domain.Sort;

import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.torraro.mybatis.base.impl.BaseRepositoryImpl;
import org.torraro.platform.api.controller.dto.CountryDTO;
import org.torraro.platform.domain.repository.CountryExtendRepository;
import org.torraro.platform.infra.mapper.CountryExtendMapper;
import org.springframework.stereotype.Component;

@Component
public class CountryExtendRepositoryImpl extends BaseRepositoryImpl<CountryDTO> implements CountryExtendRepository {
    @Resource
    private CountryExtendMapper countryExtendMapper;

    @Override
    public Page<CountryDTO> selectByCondition(PageRequest pageRequest, Long tenantId, Integer enabledFlag, String condition) {
        // Upper-cases the search text with Locale.ROOT so the result does not depend on the
        // server's default locale. Null or empty text passes through unchanged. The full-list
        // method below passes its condition as given.
        String conditionUpper = StringUtils.isEmpty(condition) ? condition : condition.toUpperCase(Locale.ROOT);
        // Strips every 'M' from attribute15 and adds 0 so the column is compared as a number. For
        // example 'M10' becomes 10 and sorts after 'M9' (9), where a text sort would put it first.
        // Any sort already set on pageRequest is replaced.
        Sort sort = new Sort("(replace(attribute15,'M','')+0)");
        pageRequest.setSort(sort);
        // The query runs inside the lambda so PageHelper can apply the page and sort to it. The
        // lambda needs the effectively final conditionUpper, not the parameter.
        return PageHelper.doPageAndSort(pageRequest, () -> countryExtendMapper.listCountryByConditionAll(tenantId,conditionUpper,enabledFlag));
    }

    @Override
    public List<CountryDTO> selectByConditionAll(Long tenantId, Integer enabledFlag, String condition) {
        List<CountryDTO> countryDTOList = countryExtendMapper.listCountryByConditionAll(tenantId,condition,enabledFlag);
        if(CollectionUtils.isNotEmpty(countryDTOList)){
            // Drops rows that are equal by CountryDTO.equals, then orders the rest by showOrder.
            // Each row needs a non-null showOrder, since Comparator.comparing does not accept
            // nulls.
            return countryDTOList.stream().distinct().sorted(Comparator.comparing(CountryDTO::getShowOrder)).collect(Collectors.toList());
        }
        return countryDTOList;
    }

    @Override
    public List<CountryDTO> selectByPrimaryKeyList(List<Long> countryIdList) {
        return countryExtendMapper.selectByPrimaryKeyList(countryIdList);
    }

    @Override
    public List<CountryDTO> queryCountryByPrimaryKeys(Set<Long> countryIds) {
        return countryExtendMapper.queryCountryByPrimaryKeys(countryIds);
    }
}
