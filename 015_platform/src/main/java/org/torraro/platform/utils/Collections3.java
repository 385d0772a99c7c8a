/*
 * Splits a list into consecutive chunks that are copied out of the input, with no shared state
 * between calls.
 */
package org.torraro.platform.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 帮助类: 集合工具类
 */
public class Collections3 {

    private Collections3() {
    }

    /**
     * 将集合按指定大小拆分，最后一组可能不足指定大小
     *
     * @param list 待拆分的集合
     * @param size 每组大小
     * @return 拆分后的集合，原集合为空时返回空集合
     */
    public static <T> List<List<T>> splitList(List<T> list, int size) {
        List<List<T>> result = new ArrayList<>();
        if (list == null) {
            return result;
        }
        for (int from = 0; from < list.size(); from += size) {
            // Copies each sublist into a new ArrayList, so a chunk is not a view and later edits
            // to the input do not reach it; for 5 items and size 2 the bounds are [0,2), [2,4) and
            // [4,5).
            result.add(new ArrayList<>(list.subList(from, Math.min(list.size(), from + size))));
        }
        return result;
    }
}
