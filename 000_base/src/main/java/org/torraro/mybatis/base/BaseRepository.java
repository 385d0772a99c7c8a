/*
 * Declares the data-access operations that each entity's repository offers. Batch variants apply
 * the single-record operation to every list element.
 */
package org.torraro.mybatis.base;

import java.util.List;

import io.pelnetro.core.domain.Page;
import io.pelnetro.mybatis.pagehelper.domain.PageRequest;
import org.torraro.mybatis.domian.Condition;

/**
 * 通用资源库：单表增删改查、按条件查询、批量操作与分页
 *
 * @param <T> 实体类型
 */
public interface BaseRepository<T> {

    List<T> select(T record);

    T selectOne(T record);

    List<T> selectAll();

    T selectByPrimaryKey(Object key);

    int selectCount(T record);

    List<T> selectByCondition(Condition condition);

    int selectCountByCondition(Condition condition);

    Page<T> pageAndSort(PageRequest pageRequest, T record);

    int insert(T record);

    int insertSelective(T record);

    int updateByPrimaryKey(T record);

    int updateByPrimaryKeySelective(T record);

    /**
     * 按主键只更新指定属性（值为 null 也写入）
     */
    int updateOptional(T record, String... properties);

    int delete(T record);

    int deleteByPrimaryKey(Object key);

    /**
     * Batch insert and update methods return the same list they were given, so generated keys set
     * on the records can be read from it.
     */
    List<T> batchInsert(List<T> list);

    List<T> batchInsertSelective(List<T> list);

    List<T> batchUpdateByPrimaryKey(List<T> list);

    List<T> batchUpdateByPrimaryKeySelective(List<T> list);

    /**
     * Batch deletes return the total number of rows removed across all elements.
     */
    int batchDelete(List<T> list);

    int batchDeleteByPrimaryKey(List<T> list);

    /**
     * 按每条记录的 _status 新建、更新（只写非空字段）或删除
     */
    List<T> batchSave(List<T> list);
}
