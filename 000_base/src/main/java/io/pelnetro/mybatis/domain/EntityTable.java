/*
 * Table metadata that EntityHelper builds once for each entity class and then caches.
 */
package io.pelnetro.mybatis.domain;

import java.util.Set;

import lombok.Getter;
import lombok.Setter;

/**
 * 实体类与数据库表的对应
 */
@Getter
@Setter
public class EntityTable {
    /**
     * 表名
     */
    private String name;
    private Class<?> entityClass;
    private String[] keyProperties = new String[0];
    private String[] keyColumns = new String[0];
    /**
     * 实体映射的全部列
     */
    private Set<EntityColumn> entityClassColumns;
    /**
     * 是否多语言表(@MultiLanguage)
     */
    private boolean multiLanguage;
    /**
     * 多语言表名, 如 x_b / x 对应 x_tl
     */
    private String multiLanguageTableName;
    /**
     * 多语言列(@MultiLanguageField)
     */
    private Set<EntityColumn> multiLanguageColumns;
}
