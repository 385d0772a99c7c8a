/*
 * Test mapper binding the keyless AuditNoKey entity to the shared BaseMapper interface.
 */
package org.torraro.boot.audit;

import io.pelnetro.mybatis.common.BaseMapper;

public interface AuditNoKeyMapper extends BaseMapper<AuditNoKey> {
}
