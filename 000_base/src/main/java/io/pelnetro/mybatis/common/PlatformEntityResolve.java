/*
 * Changes how tk.mybatis handles @GeneratedValue key columns. JDBC keys, and IDENTITY with a named
 * generator, keep the default handling. Every other case reads the next PostgreSQL sequence value
 * before the insert.
 */
package io.pelnetro.mybatis.common;

import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;

import tk.mybatis.mapper.code.ORDER;
import tk.mybatis.mapper.entity.EntityColumn;
import tk.mybatis.mapper.entity.EntityTable;
import tk.mybatis.mapper.mapperhelper.resolve.DefaultEntityResolve;

/**
 * 实体解析：未指定生成方式的 {@link GeneratedValue} 主键在插入前取 PostgreSQL 自增列（bigserial）的序列值
 */
public class PlatformEntityResolve extends DefaultEntityResolve {

    @Override
    protected void processGeneratedValue(EntityTable entityTable, EntityColumn entityColumn, GeneratedValue generatedValue) {
        if ("JDBC".equals(generatedValue.generator())
                || (generatedValue.strategy() == GenerationType.IDENTITY && !generatedValue.generator().isEmpty())) {
            super.processGeneratedValue(entityTable, entityColumn, generatedValue);
            return;
        }
        entityColumn.setIdentity(true);
        // For table foo and column id, the generator is SELECT
        // nextval(pg_get_serial_sequence('foo', 'id')). ORDER.BEFORE runs it before the INSERT, so
        // the key is placed on the entity first.
        entityColumn.setGenerator("SELECT nextval(pg_get_serial_sequence('" + entityTable.getName() + "', '" + entityColumn.getColumn() + "'))");
        entityColumn.setOrder(ORDER.BEFORE);
    }
}
