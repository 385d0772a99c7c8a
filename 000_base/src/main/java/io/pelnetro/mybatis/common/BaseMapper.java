/*
 * Adds query and count methods named for conditions that forward their argument unchanged to the
 * example methods tk.mybatis provides.
 */
package io.pelnetro.mybatis.common;

import java.util.List;

import tk.mybatis.mapper.common.Mapper;

/**
 * 通用 Mapper：单表增删改查由 tk.mybatis 按实体注解生成
 *
 * @param <T> 实体类型
 */
public interface BaseMapper<T> extends Mapper<T> {

    /**
     * 按条件（Condition）查询
     */
    default List<T> selectByCondition(Object condition) {
        return selectByExample(condition);
    }

    /**
     * 按条件（Condition）计数
     */
    default int selectCountByCondition(Object condition) {
        return selectCountByExample(condition);
    }
}
