/*
 * Implements each lookup of AdditionInfo on top of one map that the implementor returns from
 * getAdditionInfo(), so the implementor supplies only the storage. Writes go straight into that
 * map. Reads go through the nested MapHelper, which hands most typed lookups to Commons
 * Collections MapUtils and does its own checks for Class, List and Set values. The typed reads
 * give null when the key is absent or the value cannot be turned into the asked type, and the
 * defaulting overloads in AdditionInfo build on that null.
 */
package org.torraro.core.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.apache.commons.collections4.MapUtils;

public interface IMapAdditionInfo<K, V> extends AdditionInfo<K, V> {
    /**
     * Backs every read and write here; it must accept put for addAdditionInfo to work, and whether
     * null keys or values are allowed depends on the map returned.
     */
    Map<K, V> getAdditionInfo();

    /**
     * 增加附加属性
     */
    @Override
    default void addAdditionInfo(@Nullable K key, @Nullable V value) {
        // Replaces any value already held under the key, so the last add wins.
        getAdditionInfo().put(key, value);
    }

    /**
     * 获取附件信息
     *
     * @param key 附加信息主键
     * @return 若未找到, 返回null
     */
    @Override
    @Nullable
    default V getAdditionInfo(@Nullable K key) {
        // Returns the raw value with no type check or conversion, unlike the typed getters below.
        return getAdditionInfo().get(key);
    }

    /**
     * 获取附加属性, 返回Object类型
     */
    @Nullable
    @Override
    default Object getObjectAdditionInfo(@Nullable K key) {
        return MapHelper.getObject(getAdditionInfo(), key);
    }

    /**
     * 获取附加属性, 返回String类型
     */
    @Nullable
    @Override
    default String getStringAdditionInfo(@Nullable K key) {
        // MapUtils turns a non-String value into its toString text, so a stored number 5 reads
        // back as "5".
        return MapHelper.getString(getAdditionInfo(), key);
    }

    /**
     * 获取附加属性, 返回Boolean类型
     */
    @Nullable
    @Override
    default Boolean getBooleanAdditionInfo(@Nullable K key) {
        // MapUtils also reads Boolean from a String by parsing it and from a Number, where nonzero
        // counts as true.
        return MapHelper.getBoolean(getAdditionInfo(), key);
    }

    /**
     * 获取附加属性, 返回Byte类型
     */
    @Nullable
    @Override
    default Byte getByteAdditionInfo(@Nullable K key) {
        return MapHelper.getByte(getAdditionInfo(), key);
    }

    /**
     * 获取附加属性, 返回Short类型
     */
    @Nullable
    @Override
    default Short getShortAdditionInfo(@Nullable K key) {
        return MapHelper.getShort(getAdditionInfo(), key);
    }

    /**
     * 获取附加属性, 返回Integer类型
     */
    @Nullable
    @Override
    default Integer getIntAdditionInfo(@Nullable K key) {
        // MapUtils reads any Number through its int value, so a stored Long 7 reads as 7, and
        // parses String values, giving null when they do not parse.
        return MapHelper.getInteger(getAdditionInfo(), key);
    }

    /**
     * 获取附加属性, 返回Long类型
     */
    @Nullable
    @Override
    default Long getLongAdditionInfo(@Nullable K key) {
        return MapHelper.getLong(getAdditionInfo(), key);
    }

    /**
     * 获取附加属性, 返回Float类型
     */
    @Nullable
    @Override
    default Float getFloatAdditionInfo(@Nullable K key) {
        return MapHelper.getFloat(getAdditionInfo(), key);
    }

    /**
     * 获取附加属性, 返回Double类型
     */
    @Nullable
    @Override
    default Double getDoubleAdditionInfo(@Nullable K key) {
        return MapHelper.getDouble(getAdditionInfo(), key);
    }

    /**
     * 获取附加属性, 返回Class类型
     */
    @Nullable
    @Override
    default Class<?> getClassAdditionInfo(@Nullable K key) {
        // Class has no MapUtils getter, so this uses the helper's own instanceof check.
        return MapHelper.getClass(getAdditionInfo(), key);
    }

    /**
     * 获取List类型的附加属性, 若有元素, 必须均为 valueType 类型的实例
     *
     * @param key       附加属性主键
     * @param valueType 元素类型
     * @return 若转化失败或为空, 返回null
     */
    @Nullable
    @Override
    default <T> List<T> getListAdditionInfo(@Nullable K key, @Nonnull Class<T> valueType) {
        return MapHelper.getList(getAdditionInfo(), key, valueType);
    }

    /**
     * 获取Set类型的附加属性, 若有元素, 必须均为 valueType 类型的实例
     *
     * @param key       附加属性主键
     * @param valueType 元素类型
     * @return 若转化失败或为空, 返回null
     */
    @Nullable
    @Override
    default <T> Set<T> getSetAdditionInfo(@Nullable K key, @Nonnull Class<T> valueType) {
        return MapHelper.getSet(getAdditionInfo(), key, valueType);
    }

    /**
     * 获取Map类型的附加属性
     *
     * @param key 附加属性主键
     * @return 若转化失败或为空, 返回null
     */
    @Nullable
    @Override
    default Map<?, ?> getMap(@Nullable K key) {
        return MapHelper.getMap(getAdditionInfo(), key);
    }

    /**
     * Static helpers that take the map as a parameter, so they work with any map and give null for
     * a null map instead of throwing.
     */
    class MapHelper {
        @Nullable
        public static <K> Object getObject(@Nullable Map<? super K, ?> map, @Nullable K key) {
            return MapUtils.getObject(map, key);
        }

        @Nullable
        public static <K> String getString(@Nullable Map<? super K, ?> map, @Nullable K key) {
            return MapUtils.getString(map, key);
        }

        @Nullable
        public static <K> Boolean getBoolean(@Nullable Map<? super K, ?> map, @Nullable K key) {
            return MapUtils.getBoolean(map, key);
        }

        @Nullable
        public static <K> Byte getByte(@Nullable Map<? super K, ?> map, @Nullable K key) {
            return MapUtils.getByte(map, key);
        }

        @Nullable
        public static <K> Short getShort(@Nullable Map<? super K, ?> map, @Nullable K key) {
            return MapUtils.getShort(map, key);
        }

        @Nullable
        public static <K> Integer getInteger(@Nullable Map<? super K, ?> map, @Nullable K key) {
            return MapUtils.getInteger(map, key);
        }

        @Nullable
        public static <K> Long getLong(@Nullable Map<? super K, ?> map, @Nullable K key) {
            return MapUtils.getLong(map, key);
        }

        @Nullable
        public static <K> Float getFloat(@Nullable Map<? super K, ?> map, @Nullable K key) {
            return MapUtils.getFloat(map, key);
        }

        @Nullable
        public static <K> Double getDouble(@Nullable Map<? super K, ?> map, @Nullable K key) {
            return MapUtils.getDouble(map, key);
        }

        @Nullable
        public static <K> Class<?> getClass(@Nullable Map<? super K, ?> map, @Nullable K key) {
            if (Objects.isNull(map)) {
                return null;
            }
            Object result = map.get(key);
            // No conversion here: a class name stored as a String gives null, and only a stored
            // Class object is returned.
            return result instanceof Class ? ((Class) result) : null;
        }

        @Nullable
        public static <K, T> List<T> getList(@Nullable Map<? super K, ?> map, @Nullable K key, @Nonnull Class<T> valueType) {
            if (Objects.isNull(map)) {
                return null;
            }
            Object value = map.get(key);
            if (Objects.isNull(value)) {
                return null;
            }
            // A single value that is not a Collection, such as a lone String, gives null rather
            // than a one-element list.
            if (!(value instanceof Collection)) {
                return null;
            }
            Collection<?> collection = (Collection<?>) value;
            // A new list is built, so changing the result does not change the stored collection.
            List<T> results = new ArrayList<>(collection.size());
            for (Object item : collection) {
                if (valueType.isInstance(item)) {
                    results.add((T) item);
                } else {
                    // All or nothing: for [1, "a"] with Integer.class, "a" fails the check and the
                    // whole lookup gives null, and a null element fails isInstance too. An empty
                    // collection yields an empty list, which the defaulting overload in
                    // AdditionInfo treats as missing.
                    return null;
                }
            }
            return results;
        }

        @Nullable
        public static <K, T> Set<T> getSet(@Nullable Map<? super K, ?> map, @Nullable K key, @Nonnull Class<T> valueType) {
            if (Objects.isNull(map)) {
                return null;
            }
            Object value = map.get(key);
            if (Objects.isNull(value)) {
                return null;
            }
            if (!(value instanceof Collection)) {
                return null;
            }
            Collection<?> collection = (Collection<?>) value;
            // Same checks as getList, but duplicates collapse: a stored list [1, 1] gives a set of
            // one element.
            Set<T> results = new HashSet<>(collection.size());
            for (Object item : collection) {
                if (valueType.isInstance(item)) {
                    results.add((T) item);
                } else {
                    return null;
                }
            }
            return results;
        }

        @Nullable
        public static <K> Map<?, ?> getMap(@Nullable Map<? super K, ?> map, @Nullable K key) {
            // MapUtils returns the value only when it is a Map, and null for anything else.
            return MapUtils.getMap(map, key);
        }
    }
}
