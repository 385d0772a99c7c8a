/*
 * Adds one argument-free lookup to BaseRepository; with no key passed, the query alone picks which
 * CustomerConfig is returned.
 */
package org.torraro.platform.domain.repository;

import org.torraro.mybatis.base.BaseRepository;
import org.torraro.platform.domain.entity.CustomerConfig;

public interface CustomerConfigRepository extends BaseRepository<CustomerConfig> {

    CustomerConfig selectLatestOne();

}
