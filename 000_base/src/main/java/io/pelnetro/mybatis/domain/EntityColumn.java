package io.pelnetro.mybatis.domain;

import java.lang.reflect.Field;

import lombok.Getter;
import lombok.Setter;

/**
 * 实体字段与数据库列的对应
 */
@Getter
@Setter
public class EntityColumn {
    /**
     * 实体属性名
     */
    private String property;
    /**
     * 数据库列名
     */
    private String column;
    /**
     * 是否主键(@Id)
     */
    private boolean id;
    /**
     * 实体字段
     */
    private Field field;
}
