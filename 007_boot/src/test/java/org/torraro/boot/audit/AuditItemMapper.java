/*
 * Generic mapper for AuditItem, registered by the test application's mapper scan.
 */
package org.torraro.boot.audit;

import io.pelnetro.mybatis.common.BaseMapper;

public interface AuditItemMapper extends BaseMapper<AuditItem> {
}
