/*
 * Declares country-currency persistence beyond BaseRepository, filtering by an entity instance and
 * reading one row by its primary key.
 */
package org.torraro.platform.domain.repository;

import java.util.List;

import org.torraro.mybatis.base.BaseRepository;
import org.torraro.platform.api.controller.dto.CountryCurrencyDTO;
import org.torraro.platform.domain.entity.CountryCurrency;

public interface CountryCurrencyRepository extends BaseRepository<CountryCurrency> {
    List<CountryCurrency> selectList(CountryCurrency param);

    CountryCurrency selectByPrimary(Long countryCurrencyId);

    int delCountryCurrency(Long id);

    /**
     * Takes the same entity filter as selectList but returns DTOs instead of entities.
     */
    List<CountryCurrencyDTO> getCountryCurrency(CountryCurrency param);
}
