/*
 * Declares a single unit query, not tied to BaseRepository, that maps a UnitQueryDTO filter to
 * UnitDto rows.
 */
package org.torraro.platform.domain.repository;

import java.util.List;

import org.torraro.platform.api.controller.dto.UnitDto;
import org.torraro.platform.api.controller.dto.UnitQueryDTO;

public interface UnitExtendRepository {
    List<UnitDto> allUnit(UnitQueryDTO par);
}
