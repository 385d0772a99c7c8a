/*
 * Looks up the entity table for a SQL statement from the mapper class named in its mapped
 * statement id. Returns null when the mapper library raises MapperException.
 */
package org.torraro.boot.data.change.selector;

import io.pelnetro.mybatis.MapperException;
import io.pelnetro.mybatis.domain.EntityTable;
import io.pelnetro.mybatis.helper.EntityHelper;
import io.pelnetro.mybatis.helper.MapperTemplate;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultEntityTableSelector extends AbstractEntityTableSelector {

    private static final Logger LOGGER = LoggerFactory.getLogger(DefaultEntityTableSelector.class);

    @Override
    public EntityTable getEntityTable(SqlInfo sqlInfo) {
        EntityTable tableByMapper = null;
        try {
            tableByMapper = EntityHelper.getTableByMapper(MapperTemplate.getMapperClassName(sqlInfo.getMappedStatementId()));
        } catch (MapperException e) {
            // The failure is only logged at info level. The null return then lets a composing
            // manager move on to its next selector.
            LOGGER.info("not found table for mapper class");
        }
        return tableByMapper;
    }
}
