/*
 * Converts between beans, row maps and key naming styles for data-change handling, and reads or
 * writes fields by reflection. Row maps can have underscore keys turned into camel case, or column
 * keys renamed to entity property names through a column-to-property map built from entity
 * columns. Beans become maps through commons BeanMap, with keys kept or converted to underscore
 * style. The reflective helpers search only the fields declared directly on the object's runtime
 * class.
 */
package org.torraro.boot.data.change.utils;

import io.pelnetro.mybatis.domain.EntityColumn;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.beanutils.BeanMap;
import org.apache.commons.collections4.CollectionUtils;
import org.torraro.boot.data.change.parse.InsertDataParser;
import org.torraro.core.util.FieldNameUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 属性工具类
 */
public class FieldUtil {
    private static final Logger logger = LoggerFactory.getLogger(InsertDataParser.class);

    /**
     * 下划线转为骆驼峰
     *
     * @param objectMap result行数据
     * @return 返回行数据
     */
    public static Map<String, Object> underlineToCamel(Map<String, Object> objectMap) {
        // Fills a new map and leaves the input unchanged. A null map throws. When two keys convert
        // to the same camel name, the one iterated later overwrites the earlier.
        Map<String, Object> resultMap = new HashMap<>(2);
        Set<Map.Entry<String, Object>> entries = objectMap.entrySet();
        for (Map.Entry<String, Object> set : entries) {
            resultMap.put(FieldNameUtils.underline2Camel(set.getKey(), true), set.getValue());
        }
        return resultMap;
    }

    public static List<Map<String, Object>> underlineToCamel(List<Map<String, Object>> list) {
        List<Map<String, Object>> resultList = new ArrayList<>();
        // A null or empty list gives an empty mutable list, never null.
        if (CollectionUtils.isEmpty(list)) {
            return resultList;
        }
        list.forEach(map -> resultList.add(underlineToCamel(map)));
        return resultList;
    }

    /**
     * 实体转下划线 Map
     *
     * @param parameter 待转化的
     * @return def
     */
    public static Map<String, Object> objectToUnderlineMap(Object parameter) {
        Map<String, Object> result = new HashMap<>(1);
        // A null parameter gives an empty map.
        if (parameter != null) {
            // Keys are the bean's readable properties as found by introspection, so the class
            // property appears as well.
            BeanMap beanMap = new BeanMap(parameter);
            for (Object key : beanMap.keySet()) {
                result.put(FieldNameUtils.camel2Underline(key.toString(), false), beanMap.get(key));
            }
        }
        return result;
    }

    /**
     * Works like objectToUnderlineMap but keeps property names unchanged.
     */
    public static Map<String, Object> objectToMap(Object parameter) {
        Map<String, Object> result = new HashMap<>(1);
        if (parameter != null) {
            BeanMap beanMap = new BeanMap(parameter);
            for (Object key : beanMap.keySet()) {
                result.put(key.toString(), beanMap.get(key));
            }
        }
        return result;
    }

    /**
     * 骆驼峰转下划线
     *
     * @param objectMap result行数据
     * @return 结果行数据
     */
    public static Map<String, Object> camelToUnderline(Map<String, Object> objectMap) {
        // Fills a new map. A null map throws, and keys that convert to the same name overwrite
        // each other in iteration order.
        Map<String, Object> resultMap = new HashMap<>(2);
        Set<Map.Entry<String, Object>> entries = objectMap.entrySet();
        for (Map.Entry<String, Object> set : entries) {
            resultMap.put(FieldNameUtils.camel2Underline(set.getKey(), false), set.getValue());
        }
        return resultMap;
    }

    /**
     * 通过反射改变属性值
     *
     * @param object      目标对象
     * @param targetValue 待替换值
     * @param property    替换字段
     * @param <T>         def
     */
    public static <T> void changeField(T object, Object targetValue, String property) {
        // Does nothing for a null object or when no field of that name is declared on the class
        // itself; inherited fields are never searched.
        if (object == null) {
            return;
        }
        List<Field> fields = Arrays.asList(object.getClass().getDeclaredFields());
        // property must be non-null because equals is called on it.
        Field targetField = fields.stream().filter(item -> property.equals(item.getName())).findFirst().orElse(null);
        if (targetField == null) {
            return;
        }
        try {
            // setAccessible allows private fields to be written. Only IllegalAccessException is
            // caught and logged; a value of the wrong type raises IllegalArgumentException to the
            // caller.
            targetField.setAccessible(true);
            targetField.set(object, targetValue);
        } catch (IllegalAccessException e) {
            logger.error("change field with error", e);
        }
    }

    /**
     * 获取数值
     *
     * @param source   原数值
     * @param property 属性名
     */
    public static Object getField(Object source, String property) {
        // Returns null for a null source, a missing field or an access failure. A caller cannot
        // tell these apart from a field that holds null.
        if (source == null) {
            return null;
        }
        List<Field> fields = Arrays.asList(source.getClass().getDeclaredFields());
        Field targetField = fields.stream().filter(item -> property.equals(item.getName())).findFirst().orElse(null);
        if (targetField == null) {
            return null;
        }
        targetField.setAccessible(true);
        try {
            return targetField.get(source);
        } catch (IllegalAccessException e) {
            logger.error("get field with error", e);
            return null;
        }
    }

    /**
     * True only when the runtime class is exactly one of nine wrapper types or String. Primitive
     * arguments arrive boxed, so an int counts, while BigDecimal or other Number types give false.
     * A null parameter throws NullPointerException.
     */
    public static Boolean isBasicType(Object parameter) {
        Class ClassName = parameter.getClass();
        if (ClassName.equals(Integer.class) || ClassName.equals(Byte.class) || ClassName.equals(Long.class)
                || ClassName.equals(Double.class) || ClassName.equals(Float.class)
                || ClassName.equals(Character.class) || ClassName.equals(Short.class)
                || ClassName.equals(Boolean.class) || ClassName.equals(String.class)) {
            return true;
        }
        return false;
    }

    /**
     * Renames each row's column keys to property names. A null or empty list gives an empty list.
     */
    public static List<Map<String, Object>> columnToFiledName(List<Map<String, Object>> list, Map<String, String> columnToFieldNameMap) {
        List<Map<String, Object>> resultList = new ArrayList<>();
        if (CollectionUtils.isEmpty(list)) {
            return resultList;
        }
        list.forEach(map -> resultList.add(columnToFiledName(map, columnToFieldNameMap)));
        return resultList;
    }

    private static Map<String, Object> columnToFiledName(Map<String, Object> objectMap, Map<String, String> columnToFieldNameMap) {
        Map<String, Object> resultMap = new HashMap<>(2);
        Set<Map.Entry<String, Object>> entries = objectMap.entrySet();
        for (Map.Entry<String, Object> set : entries) {
            // Keys are lowercased before lookup, so the mapping is only matched on lowercase
            // column names; for example, USER_NAME is looked up as user_name. A null key stays
            // null.
            String key = Optional.ofNullable(set.getKey()).map(String::toLowerCase).orElse(null);
            Object value = set.getValue();
            // A tls column keeps the key tls without any lookup, even when the mapping lacks it.
            if ("tls".equals(key)) {
                resultMap.put("tls", value);
                continue;
            }
            // A column missing from the mapping is stored under a null key, so several unmapped
            // columns collapse into one entry holding the last value seen.
            resultMap.put(columnToFieldNameMap.get(key), value);
        }
        return resultMap;
    }

    public static Map<String, String> getColumnToFieldNameMap(Set<EntityColumn> entityColumnSet) {
        // Collectors.toMap throws IllegalStateException on a repeated column name and
        // NullPointerException on a null property.
        return entityColumnSet.stream().collect(Collectors.toMap(EntityColumn::getColumn, EntityColumn::getProperty));
    }
}
