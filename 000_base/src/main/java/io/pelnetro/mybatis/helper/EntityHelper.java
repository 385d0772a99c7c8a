/*
 * Builds table metadata for an entity class from its javax.persistence annotations and caches it
 * per class, so each class is resolved once. getTableByMapper loads a mapper interface by name and
 * takes the entity from the first type argument of its generic super-interfaces. It then uses the
 * same cache. resolve walks the class and its superclasses to collect columns, keys and
 * multi-language columns. Where the annotations give no table or column name, it converts camel
 * case to underscores.
 */
package io.pelnetro.mybatis.helper;

import io.pelnetro.mybatis.MapperException;
import io.pelnetro.mybatis.annotation.MultiLanguage;
import io.pelnetro.mybatis.annotation.MultiLanguageField;
import io.pelnetro.mybatis.domain.EntityColumn;
import io.pelnetro.mybatis.domain.EntityTable;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.springframework.util.ClassUtils;
import org.springframework.util.StringUtils;

/**
 * 实体类 - 表 对应关系, 由实体的 javax.persistence 注解解析并缓存
 */
public class EntityHelper {

    /**
     * Shared across threads. computeIfAbsent lets concurrent first lookups of one class resolve it
     * only once.
     */
    private static final Map<Class<?>, EntityTable> ENTITY_TABLE_MAP = new ConcurrentHashMap<>();

    private EntityHelper() {
    }

    /**
     * 由通用 Mapper 接口(如 FooMapper extends BaseMapper&lt;Foo&gt;)取实体的表信息
     *
     * @param mapperClassName Mapper 接口全名
     * @return 表信息
     * @throws MapperException 类不存在或不是带实体泛型的通用 Mapper
     */
    public static EntityTable getTableByMapper(String mapperClassName) {
        Class<?> mapperClass;
        try {
            // LinkageError is caught as well, so a class that fails to link or initialize also
            // becomes a MapperException.
            mapperClass = ClassUtils.forName(mapperClassName, ClassUtils.getDefaultClassLoader());
        } catch (ClassNotFoundException | LinkageError e) {
            throw new MapperException("无法获取Mapper接口: " + mapperClassName, e);
        }
        Class<?> entityClass = findEntityClass(mapperClass);
        if (entityClass == null) {
            throw new MapperException("无法获取Mapper<T>泛型类型: " + mapperClassName);
        }
        return getEntityTable(entityClass);
    }

    /**
     * 取实体类的表信息
     *
     * @param entityClass 实体类
     * @return 表信息
     */
    public static EntityTable getEntityTable(Class<?> entityClass) {
        // The cached EntityTable and its sets are shared by every caller, so callers must not
        // modify them.
        return ENTITY_TABLE_MAP.computeIfAbsent(entityClass, EntityHelper::resolve);
    }

    private static Class<?> findEntityClass(Class<?> mapperClass) {
        // Checks the direct super-interfaces in order. A parameterized one returns its first type
        // argument if that is a class, and a raw one is searched recursively. For FooMapper
        // extends BaseMapper<Foo>, this returns Foo.
        for (Type type : mapperClass.getGenericInterfaces()) {
            if (type instanceof ParameterizedType) {
                Type[] args = ((ParameterizedType) type).getActualTypeArguments();
                if (args.length > 0 && args[0] instanceof Class) {
                    return (Class<?>) args[0];
                }
            } else if (type instanceof Class) {
                Class<?> found = findEntityClass((Class<?>) type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static EntityTable resolve(Class<?> entityClass) {
        EntityTable entityTable = new EntityTable();
        entityTable.setEntityClass(entityClass);
        Table table = entityClass.getAnnotation(Table.class);
        // A blank @Table name counts as absent, so class UserRole with no @Table maps to
        // user_role.
        String tableName = table != null && StringUtils.hasText(table.name()) ? table.name()
                : camelToUnderline(entityClass.getSimpleName());
        entityTable.setName(tableName);
        Set<EntityColumn> columns = new LinkedHashSet<>();
        Set<EntityColumn> multiLanguageColumns = new LinkedHashSet<>();
        List<String> keyProperties = new ArrayList<>();
        List<String> keyColumns = new ArrayList<>();
        // Tracks field names across the class hierarchy so that each property appears only once in
        // the column set.
        Set<String> seen = new LinkedHashSet<>();
        // 子类字段优先, 同名的父类字段忽略
        for (Class<?> c = entityClass; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                // Static and @Transient fields are not columns. Because seen is checked last, a
                // skipped static or transient field does not reserve its name.
                if (Modifier.isStatic(field.getModifiers()) || field.isAnnotationPresent(Transient.class)
                        || !seen.add(field.getName())) {
                    continue;
                }
                EntityColumn entityColumn = new EntityColumn();
                entityColumn.setField(field);
                entityColumn.setProperty(field.getName());
                Column column = field.getAnnotation(Column.class);
                // Uses the @Column name when it has text and otherwise derives one, so field
                // lastUpdatedBy becomes last_updated_by.
                entityColumn.setColumn(column != null && StringUtils.hasText(column.name()) ? column.name()
                        : camelToUnderline(field.getName()));
                // Key columns are added in walk order, entity class first.
                if (field.isAnnotationPresent(Id.class)) {
                    entityColumn.setId(true);
                    keyProperties.add(entityColumn.getProperty());
                    keyColumns.add(entityColumn.getColumn());
                }
                // A multi-language field is also kept in the full column set.
                if (field.isAnnotationPresent(MultiLanguageField.class)) {
                    multiLanguageColumns.add(entityColumn);
                }
                columns.add(entityColumn);
            }
        }
        entityTable.setEntityClassColumns(columns);
        entityTable.setKeyProperties(keyProperties.toArray(new String[0]));
        entityTable.setKeyColumns(keyColumns.toArray(new String[0]));
        // Read from the concrete class only, because MultiLanguage is not @Inherited. It does not
        // depend on whether any field carries @MultiLanguageField.
        entityTable.setMultiLanguage(entityClass.isAnnotationPresent(MultiLanguage.class));
        entityTable.setMultiLanguageColumns(multiLanguageColumns);
        // x_b 与 x 的多语言表均为 x_tl
        entityTable.setMultiLanguageTableName((tableName.endsWith("_b") ? tableName.substring(0, tableName.length() - 2) : tableName) + "_tl");
        return entityTable;
    }

    /**
     * Puts an underscore before each upper-case letter except a first one and lower-cases it,
     * while other characters pass through. UserRole gives user_role. Runs of capitals split at
     * each letter, so URLPath gives u_r_l_path.
     */
    private static String camelToUnderline(String name) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (Character.isUpperCase(c)) {
                if (i > 0) {
                    sb.append('_');
                }
                sb.append(Character.toLowerCase(c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
