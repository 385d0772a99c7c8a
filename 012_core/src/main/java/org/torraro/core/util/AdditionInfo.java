package org.torraro.core.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * @param <K> key
 * @param <V> value
 */
public interface AdditionInfo<K, V> {

    /**
     * 追加附加信息
     *
     * @param key 附加信息主键
     * @param value 附加信息值
     */
    void addAdditionInfo(@Nullable K key, @Nullable V value);

    /**
     * 获取附加信息
     *
     * @param key 附加信息主键
     * @return 附加信息
     */
    @Nullable
    V getAdditionInfo(@Nullable K key);

    /**
     * 批量追加附加信息
     *
     * @param map map
     */
    default void addAllAdditionInfo(@Nullable Map<K, V> map) {
        // A null map is ignored.
        if (Objects.isNull(map)) {
            return;
        }
        // Each entry goes through addAdditionInfo, so an override of that method also applies to
        // bulk adds.
        map.forEach(this::addAdditionInfo);
    }

    /**
     * 获取附加属性, 若为null, 返回 default value
     *
     * @param key          附件信息主键
     * @param defaultValue 默认值
     * @return 附件信息
     */
    @Nonnull
    default V getAdditionInfo(@Nullable K key, @Nonnull V defaultValue) {
        V result = getAdditionInfo(key);
        // Only null selects the default; a stored value of any kind is returned as is.
        return result != null ? result : defaultValue;
    }

    /**
     * 获取附加属性, 返回Object类型
     *
     * @param key 附加属性key
     * @return Object
     */
    @Nullable
    Object getObjectAdditionInfo(@Nullable K key);

    /**
     * 获取附加属性, 返回Object类型, 若为null, 返回default value
     *
     * @param key          附加属性key
     * @param defaultValue 默认值
     */
    @Nonnull
    default Object getObjectAdditionInfo(@Nullable K key, @Nonnull Object defaultValue) {
        Object result = getObjectAdditionInfo(key);
        return result != null ? result : defaultValue;
    }

    /**
     * 获取附加属性, 返回String类型
     */
    @Nullable
    String getStringAdditionInfo(@Nullable K key);

    /**
     * 获取附加属性, 返回String类型, 若为空白时, 返回default value
     *
     * @param key 附加属性主键
     * @return 附加属性或默认值
     */
    @Nonnull
    default String getStringAdditionInfo(@Nullable K key, @Nonnull String defaultValue) {
        String result = getStringAdditionInfo(key);
        // Unlike the other typed getters, an empty or blank string also selects the default, not
        // only null.
        return StringUtils.isNotBlank(result) ? result : defaultValue;
    }

    /**
     * 获取附加属性, 返回Boolean类型
     */
    @Nullable
    Boolean getBooleanAdditionInfo(@Nullable K key);

    /**
     * 获取附加属性, 返回Boolean类型, 若为null时, 返回default value
     *
     * @param key 附加属性主键
     * @return 附加属性或默认值
     */
    @Nonnull
    default Boolean getBooleanAdditionInfo(@Nullable K key, @Nonnull Boolean defaultValue) {
        Boolean result = getBooleanAdditionInfo(key);
        return result != null ? result : defaultValue;
    }

    /**
     * 获取附加属性, 返回boolean类型, 若为null, 返回false
     */
    default boolean getBooleanValueAdditionInfo(@Nullable K key) {
        Boolean booleanObject = getBooleanAdditionInfo(key);
        // A missing or unconvertible value reads as false.
        return booleanObject != null && booleanObject;
    }

    /**
     * 获取附加属性, 返回boolean类型, 若为null, 返回defaultValue
     */
    default boolean getBooleanValueAdditionInfo(@Nullable K key, boolean defaultValue) {
        Boolean booleanObject = getBooleanAdditionInfo(key);
        // The default is used only when no Boolean can be read; a stored false is returned as
        // false.
        return booleanObject == null ? defaultValue : booleanObject;
    }

    /**
     * 获取附加属性, 返回Byte类型
     */
    @Nullable
    Byte getByteAdditionInfo(@Nullable K key);

    /**
     * 获取附加属性, 返回Byte类型, 若为null, 返回default value
     *
     * @param key 附加属性主键
     * @return Byte
     */
    @Nonnull
    default Byte getByteAdditionInfo(@Nullable K key, @Nonnull Byte defaultValue) {
        Byte result = getByteAdditionInfo(key);
        return result != null ? result : defaultValue;
    }

    /**
     * 获取附加属性, 返回byte类型
     */
    default byte getByteValueAdditionInfo(@Nullable K key) {
        Byte byteObject = getByteAdditionInfo(key);
        // A missing value reads as 0, so 0 cannot be told apart from absence here.
        return byteObject == null ? 0 : byteObject;
    }

    /**
     * 获取附加属性, 返回byte类型
     */
    default byte getByteValueAdditionInfo(@Nullable K key, byte defaultValue) {
        Byte byteObject = getByteAdditionInfo(key);
        // The default applies only when getByteAdditionInfo returns null.
        return byteObject == null ? defaultValue : byteObject;
    }

    /**
     * 获取附加属性, 返回Short类型
     */
    @Nullable
    Short getShortAdditionInfo(@Nullable K key);

    /**
     * 获取附加属性, 返回Short类型
     *
     * @param key          附加属性主键
     * @param defaultValue 默认值
     * @return 若为null, 返回 default value
     */
    @Nonnull
    default Short getShortAdditionInfo(K key, @Nonnull Short defaultValue) {
        Short result = getShortAdditionInfo(key);
        return result != null ? result : defaultValue;
    }

    /**
     * 获取附加属性, 返回short类型
     */
    default short getShortValueAdditionInfo(@Nullable K key) {
        Short shortObject = getShortAdditionInfo(key);
        // A missing value reads as 0; use the overload with a default to tell the two apart.
        return shortObject == null ? 0 : shortObject;
    }

    /**
     * 获取附加属性, 返回short类型
     */
    default short getShortValueAdditionInfo(@Nullable K key, short defaultValue) {
        Short shortObject = getShortAdditionInfo(key);
        return shortObject == null ? defaultValue : shortObject;
    }

    /**
     * 获取附加属性, 返回Integer类型
     */
    @Nullable
    Integer getIntAdditionInfo(@Nullable K key);

    /**
     * 获取附加属性, 返回Integer类型, 当值为null时, 返回 default Value.
     */
    @Nullable
    default Integer getIntAdditionInfo(@Nullable K key, @Nonnull Integer defaultValue) {
        Integer result = getIntAdditionInfo(key);
        // With a non-null default this never returns null; the default is used only when no
        // Integer can be read.
        return result != null ? result : defaultValue;
    }

    /**
     * 获取附加属性, 返回int类型
     */
    default int getIntValueAdditionInfo(@Nullable K key) {
        Integer integerObject = getIntAdditionInfo(key);
        // A missing value reads as 0.
        return integerObject == null ? 0 : integerObject;
    }

    /**
     * 获取附加属性, 返回int类型
     */
    default int getIntValueAdditionInfo(@Nullable K key, int defaultValue) {
        Integer integerObject = getIntAdditionInfo(key);
        return integerObject == null ? defaultValue : integerObject;
    }

    /**
     * 获取附加属性, 返回Long类型
     */
    @Nullable
    Long getLongAdditionInfo(@Nullable K key);

    /**
     * 获取附加属性, 返回Long类型, 若为null, 返回 default value
     */
    @Nonnull
    default Long getLongAdditionInfo(@Nullable K key, @Nonnull Long defaultValue) {
        Long result = getLongAdditionInfo(key);
        return result != null ? result : defaultValue;
    }

    /**
     * 获取附加属性, 返回long类型
     */
    default long getLongValueAdditionInfo(@Nullable K key) {
        Long longObject = getLongAdditionInfo(key);
        // A missing value reads as 0L.
        return longObject == null ? 0L : longObject;
    }

    /**
     * 获取附加属性, 返回long类型
     */
    default long getLongValueAdditionInfo(@Nullable K key, long defaultValue) {
        Long longObject = getLongAdditionInfo(key);
        return longObject == null ? defaultValue : longObject;
    }

    /**
     * 获取附加属性, 返回Float类型
     */
    @Nullable
    Float getFloatAdditionInfo(@Nullable K key);

    /**
     * 获取附加属性, 返回Float类型, 若为null, 返回 default value
     */
    @Nonnull
    default Float getFloatAdditionInfo(K key, @Nonnull Float defaultValue) {
        Float result = getFloatAdditionInfo(key);
        return result != null ? result : defaultValue;
    }

    /**
     * 获取附加属性, 返回float类型
     */
    default float getFloatValueAdditionInfo(@Nullable K key) {
        Float floatObject = getFloatAdditionInfo(key);
        // A missing value reads as 0.0f.
        return floatObject == null ? 0.0f : floatObject;
    }

    /**
     * 获取附加属性, 返回float类型
     */
    default float getFloatValueAdditionInfo(@Nullable K key, float defaultValue) {
        Float floatObject = getFloatAdditionInfo(key);
        return floatObject == null ? defaultValue : floatObject;
    }

    /**
     * 获取附加属性, 返回Double类型
     */
    @Nullable
    Double getDoubleAdditionInfo(@Nullable K key);

    /**
     * 获取附加属性, 返回Double类型, 若为null, 返回default value
     */
    @Nonnull
    default Double getDoubleAdditionInfo(@Nullable K key, @Nonnull Double defaultValue) {
        Double result = getDoubleAdditionInfo(key);
        return result != null ? result : defaultValue;
    }

    /**
     * 获取附加属性, 返回double类型
     */
    default double getDoubleValueAdditionInfo(@Nullable K key) {
        Double doubleObject = getDoubleAdditionInfo(key);
        // A missing value reads as 0.0.
        return doubleObject == null ? 0.0D : doubleObject;
    }

    /**
     * 获取附加属性, 返回double类型
     */
    default double getDoubleValueAdditionInfo(@Nullable K key, double defaultValue) {
        Double doubleObject = getDoubleAdditionInfo(key);
        return doubleObject == null ? defaultValue : doubleObject;
    }

    /**
     * 获取附加属性, 返回Class类型
     */
    @Nullable
    Class<?> getClassAdditionInfo(@Nullable K key);

    /**
     * 获取附加属性, 返回Class类型, 若为空, 返回 default value
     */
    @Nonnull
    default Class<?> getClassAdditionInfo(@Nullable K key, @Nonnull Class<?> defaultValue) {
        Class<?> result = getClassAdditionInfo(key);
        // Only an actual Class instance counts; other values give the default.
        return result != null ? result : defaultValue;
    }

    /**
     * 获取List类型的附加属性, 若有元素, 必须均为 valueType 类型的实例
     *
     * @param key       附加属性主键
     * @param valueType 元素类型
     * @return 若转化失败或为空, 返回null
     */
    @Nullable
    <T> List<T> getListAdditionInfo(@Nullable K key, @Nonnull Class<T> valueType);

    /**
     * 获取List类型的附加属性, 若为空, 返回 默认值
     *
     * @param key          附加属性主键
     * @param valueType    元素类型
     * @param defaultValue 默认值
     */
    @Nonnull
    default <T> List<T> getListAdditionInfo(@Nullable K key, @Nonnull Class<T> valueType, @Nonnull List<T> defaultValue) {
        List<T> result = getListAdditionInfo(key, valueType);
        // An empty list also selects the default, as does a value whose elements are not all of
        // valueType.
        return CollectionUtils.isEmpty(result) ? defaultValue : result;
    }

    /**
     * 获取List类型的附加属性, 若为空, 返回 默认值
     *
     * @param key          附加属性主键
     * @param valueType    元素类型
     * @param defaultValue 默认值
     */
    @Nonnull
    default <T> List<T> getListAdditionInfo(@Nullable K key, @Nonnull Class<T> valueType, @Nonnull T... defaultValue) {
        // The varargs are copied into a new ArrayList, so callers may change the returned default.
        // With no varargs, the result is an empty list.
        return getListAdditionInfo(key, valueType, new ArrayList<>(Arrays.asList(defaultValue)));
    }

    /**
     * 获取Set类型的附加属性, 若有元素, 必须均为 valueType 类型的实例
     *
     * @param key       附加属性主键
     * @param valueType 元素类型
     * @return 若转化失败或为空, 返回null
     */
    @Nullable
    <T> Set<T> getSetAdditionInfo(@Nullable K key, @Nonnull Class<T> valueType);

    /**
     * 获取Set类型的附加属性, 若为空, 返回 默认值
     *
     * @param key          附加属性主键
     * @param valueType    元素类型
     * @param defaultValue 默认值
     */
    @Nonnull
    default <T> Set<T> getSetAdditionInfo(@Nullable K key, @Nonnull Class<T> valueType, @Nonnull Set<T> defaultValue) {
        Set<T> result = getSetAdditionInfo(key, valueType);
        // An empty set also selects the default, as does a value with any element of another type.
        return CollectionUtils.isEmpty(result) ? defaultValue : result;
    }

    /**
     * 获取Set类型的附加属性, 若为空, 返回 默认值
     *
     * @param key          附加属性主键
     * @param valueType    元素类型
     * @param defaultValue 默认值
     */
    @Nonnull
    default <T> Set<T> getSetAdditionInfo(@Nullable K key, @Nonnull Class<T> valueType, @Nonnull T... defaultValue) {
        // The varargs are copied into a new HashSet, so duplicate defaults collapse into one
        // element.
        return getSetAdditionInfo(key, valueType, new HashSet<>(Arrays.asList(defaultValue)));
    }

    @Nullable
    Map<?, ?> getMap(@Nullable K key);

    @Nonnull
    default Map<?, ?> getMap(@Nullable K key, @Nonnull Map<?, ?> defaultValue) {
        Map<?, ?> result = getMap(key);
        // An empty map is treated like a missing one and gives the default.
        return MapUtils.isEmpty(result) ? defaultValue : result;
    }
}
