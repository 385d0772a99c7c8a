/*
 * Converts a type name and string value into a PostgreSQL PGobject.
 */
package org.torraro.boot.admin.seeddata.service;

import org.postgresql.util.PGobject;

/**
 * 适配 PG 的查询参数转换
 *
 */
public interface PGConvertParameterService {
    PGobject pgObjectConvert(String type, String value);
}
