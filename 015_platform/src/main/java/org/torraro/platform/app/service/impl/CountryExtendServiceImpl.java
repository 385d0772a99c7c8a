/*
 * An application service for countries. Queries go straight to CountryExtendRepository, and
 * queryCountry adds the linked currency ids as strings. Create and update check code and name
 * uniqueness per tenant, write the country row, and then replace its currency links through
 * CountryCurrencyService.saveData, which deletes and re-inserts them. Batch disable clears code
 * and name and sets the enabled flag to NO before a selective update.
 */
package org.torraro.platform.app.service.impl;

import io.pelnetro.core.domain.Page;
import io.pelnetro.core.exception.CommonException;
import io.pelnetro.mybatis.pagehelper.domain.PageRequest;
import io.pelnetro.mybatis.service.BaseServiceImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.torraro.boot.platform.event.Constants;
import org.torraro.mybatis.domian.Condition;
import org.torraro.mybatis.util.Sqls;
import org.torraro.platform.api.controller.dto.CountryCurrencyDTO;
import org.torraro.platform.api.controller.dto.CountryDTO;
import org.torraro.platform.app.service.CountryCurrencyService;
import org.torraro.platform.app.service.CountryExtendService;
import org.torraro.platform.domain.entity.CountryCurrency;
import org.torraro.platform.domain.repository.CountryCurrencyRepository;
import org.torraro.platform.domain.repository.CountryExtendRepository;
import org.torraro.starter.keyencrypt.core.EncryptionService;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 国家表应用服务
 *
 */
@Service
public class CountryExtendServiceImpl extends BaseServiceImpl<CountryDTO> implements CountryExtendService {
    @Resource
    private CountryExtendRepository countryExtendRepository;

    @Resource
    private CountryCurrencyRepository countryCurrencyRepository;

    @Resource
    private EncryptionService encryptionService;

    @Resource
    private CountryCurrencyService countryCurrencyService;

    @Override
    public Page<CountryDTO> pageCountryByCondition(Long tenantId, String condition, Integer enabledFlag, PageRequest pageRequest) {
        return countryExtendRepository.selectByCondition(pageRequest, tenantId, enabledFlag, condition);
    }

    @Override
    public List<CountryDTO> listCountryByCondition(Long tenantId, String condition, Integer enabledFlag) {
        return countryExtendRepository.selectByConditionAll(tenantId, enabledFlag, condition);
    }

    @Override
    public CountryDTO queryCountry(long countryId) {
        CountryDTO countryDTO = countryExtendRepository.selectByPrimaryKey(countryId);
        // A missing id fails with an error instead of returning null.
        if (countryDTO == null) {
            throw new CommonException("error.data_not_exists");
        }
        // The link lookup uses the tenant of the stored country, not any tenant the caller holds.
        CountryCurrency countryCurrency = new CountryCurrency();
        countryCurrency.setTenantId(countryDTO.getTenantId());
        countryCurrency.setCountryId(countryId);
        List<CountryCurrencyDTO> list = countryCurrencyRepository.getCountryCurrency(countryCurrency);
        // Ids are turned into strings to match the DTO's list type. With no links, currencyId is
        // left as the repository loaded it.
        if (CollectionUtils.isNotEmpty(list)) {
            countryDTO.setCurrencyId(list.stream().map(item -> String.valueOf(item.getCurrencyId())).collect(Collectors.toList()));
        }
        return countryDTO;
    }

    @Override
    public List<CountryDTO> listCountry(List<Long> countryIdList) {
        return countryExtendRepository.selectByPrimaryKeyList(countryIdList);
    }

    /**
     * Code and name are checked per tenant before inserting. The currency id list must be non-null
     * and non-empty: an empty list makes saveData fail and the country insert is rolled back.
     * A non-numeric id throws NumberFormatException from Long.valueOf.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public CountryDTO createCountry(CountryDTO country) {
        // Both checks run before any write, so a duplicate is rejected with nothing inserted.
        this.validateCountryCodeRepeat(country);
        this.validateCountryNameRepeat(country);
        //国家
        countryExtendRepository.insertSelective(country);
        //国家币种
        List<CountryCurrency> list = new ArrayList<>();
        // The id must be set on the DTO by insertSelective at this point; a null id throws
        // NullPointerException when it is unboxed to long.
        long countryId = country.getCountryId();
        // distinct removes repeated id strings only. Example: ["3","3","5"] gives two rows, but
        // "3" and "03" both stay and both become currency 3.
        country.getCurrencyId().stream().distinct().forEach(item -> {
            CountryCurrency countryCurrency = new CountryCurrency();
            countryCurrency.setTenantId(country.getTenantId());
            countryCurrency.setCurrencyId(Long.valueOf(item));
            countryCurrency.setCountryId(countryId);
            list.add(countryCurrency);
        });
        countryCurrencyService.saveData(list);
        return country;
    }

    @Override
    public CountryDTO updateCountry(CountryDTO country) {
        this.validateCountryNameRepeat(country);
        CountryDTO exists = countryExtendRepository.selectByPrimaryKey(country.getCountryId());
        if (exists == null) {
            throw new CommonException("error.data_not_exists");
        }
        // Unboxing throws NullPointerException if the caller sent no countryId, though
        // selectByPrimaryKey above has already run with it.
        long countryId = country.getCountryId();
        List<CountryCurrency> list = new ArrayList<>();
        country.getCurrencyId().stream().distinct().forEach(item -> {
            CountryCurrency countryCurrency = new CountryCurrency();
            countryCurrency.setTenantId(country.getTenantId());
            countryCurrency.setCurrencyId(Long.valueOf(item));
            countryCurrency.setCountryId(countryId);
            list.add(countryCurrency);
        });
        countryCurrencyService.saveData(list);
        // The stored version is used only when the caller sends none.
        if (country.getObjectVersionNumber() == null) {
            country.setObjectVersionNumber(exists.getObjectVersionNumber());
        }
        // The stored code replaces whatever the caller sent, so the DTO returned to the caller
        // shows the real code.
        country.setCountryCode(exists.getCountryCode());
        // Only the five named fields are taken from the DTO, so other fields the caller sends are
        // not written.
        countryExtendRepository.updateOptional(country, "countryName", "abbreviation", "quickIndex", "enabledFlag", "showOrder");
        return country;
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public List<CountryDTO> batchDisableCountry(List<CountryDTO> countryList) {
        for (CountryDTO countryDTO : countryList) {
            // Nulling code and name makes the selective update skip those columns, so in effect
            // the flag and any other non-null fields the caller sent are written.
            countryDTO.setCountryCode(null).setCountryName(null).setEnabledFlag(Constants.Flag.NO);
        }
        return countryExtendRepository.batchUpdateByPrimaryKeySelective(countryList);
    }

    @Override
    public List<CountryDTO> queryCountryByPrimaryKeys(Set<Long> countryIds) {
        return countryExtendRepository.queryCountryByPrimaryKeys(countryIds);
    }

    /**
     * 校验编码重复
     */
    private void validateCountryCodeRepeat(CountryDTO country) {
        // Any match in the same tenant is rejected, including the record itself, so this check
        // suits creation only. A condition, not select(probe): the probe's getShowOrder() reads 0
        // and would add "attribute15 = 0" to the match.
        List<CountryDTO> countryList = countryExtendRepository.selectByCondition(Condition.builder(CountryDTO.class).andWhere(Sqls.custom()
                .andEqualTo("countryCode", country.getCountryCode()).andEqualTo("tenantId", country.getTenantId())).build());
        // An empty result is the only way to pass; any row with the same code and tenant is
        // rejected.
        if (!countryList.isEmpty()) {
            throw new CommonException("error.code_repeat");
        }
    }

    /**
     * 校验名称是否重复
     */
    private void validateCountryNameRepeat(CountryDTO country) {
        // On create the country id is null, so any name match is rejected; on update, a match on
        // the same id is allowed.
        List<CountryDTO> countryList = countryExtendRepository.selectByCondition(Condition.builder(CountryDTO.class).andWhere(Sqls.custom()
                .andEqualTo("countryName", country.getCountryName()).andEqualTo("tenantId", country.getTenantId())).build());
        if (!CollectionUtils.isEmpty(countryList)) {
            // Only the first match is examined. If that first match is the record being updated,
            // other rows with the same name are not checked.
            CountryDTO selectCountryDTO = countryList.get(0);
            if (!selectCountryDTO.getCountryId().equals(country.getCountryId())) {
                throw new CommonException("hpfm.error.multiple.name");
            }
        }
    }

}
