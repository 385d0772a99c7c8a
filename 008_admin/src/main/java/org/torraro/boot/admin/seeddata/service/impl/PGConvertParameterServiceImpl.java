/*
 * Wraps a string in a PGobject tagged with a PostgreSQL type name such as json, so the driver
 * sends it as that type; the checked SQLException from setValue is rethrown as an unchecked
 * IllegalStateException.
 */
package org.torraro.boot.admin.seeddata.service.impl;

import java.sql.SQLException;

import org.postgresql.util.PGobject;
import org.torraro.boot.admin.seeddata.service.PGConvertParameterService;

/**
 * 以 {@link PGobject} 携带 PG 特有类型（如 json）的参数
 */
public class PGConvertParameterServiceImpl implements PGConvertParameterService {

    @Override
    public PGobject pgObjectConvert(String type, String value) {
        PGobject pgObject = new PGobject();
        pgObject.setType(type);
        try {
            pgObject.setValue(value);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
        return pgObject;
    }
}
