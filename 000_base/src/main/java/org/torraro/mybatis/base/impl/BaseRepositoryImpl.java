/*
 * Backs repository operations with the BaseMapper bean for the subclass's entity type, looked up
 * once on first use. Updates check the affected row count and throw for version-audited entities
 * that matched no row. Batch methods loop over single-record calls, so each element is its own
 * statement and the first exception stops the rest.
 */
package org.torraro.mybatis.base.impl;

import java.util.List;


import org.springframework.beans.BeanWrapper;
import org.springframework.beans.PropertyAccessorFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.core.GenericTypeResolver;
import org.springframework.core.ResolvableType;

import io.pelnetro.core.domain.Page;
import io.pelnetro.core.exception.CommonException;
import io.pelnetro.mybatis.annotation.VersionAudit;
import io.pelnetro.mybatis.common.BaseMapper;
import io.pelnetro.mybatis.domain.AuditDomain;
import io.pelnetro.mybatis.pagehelper.PageHelper;
import io.pelnetro.mybatis.pagehelper.domain.PageRequest;
import org.torraro.mybatis.base.BaseRepository;
import org.torraro.mybatis.domian.Condition;

/**
 * 通用资源库实现：交给实体对应的 BaseMapper（tk.mybatis）执行
 *
 * @param <T> 实体类型
 */
public abstract class BaseRepositoryImpl<T> implements BaseRepository<T> {

    @Autowired
    private ApplicationContext applicationContext;

    private BaseMapper<T> mapper;

    /**
     * 实体对应的 Mapper（首次使用时按泛型查找）
     */
    @SuppressWarnings("unchecked")
    protected BaseMapper<T> getMapper() {
        if (mapper == null) {
            // T is resolved from the concrete subclass's declared type argument. A subclass that
            // leaves T unbound cannot resolve an entity class.
            Class<?> entityClass = GenericTypeResolver.resolveTypeArgument(getClass(), BaseRepositoryImpl.class);
            // The lookup matches BaseMapper parameterised with the entity class and takes the
            // first by order. The result is kept in the field for later calls.
            mapper = (BaseMapper<T>) applicationContext
                    .getBeanProvider(ResolvableType.forClassWithGenerics(BaseMapper.class, entityClass))
                    .orderedStream().findFirst()
                    .orElseThrow(() -> new IllegalStateException("No BaseMapper for " + entityClass));
        }
        return mapper;
    }

    @Override
    public List<T> select(T record) {
        return getMapper().select(record);
    }

    @Override
    public T selectOne(T record) {
        return getMapper().selectOne(record);
    }

    @Override
    public List<T> selectAll() {
        return getMapper().selectAll();
    }

    @Override
    public T selectByPrimaryKey(Object key) {
        return getMapper().selectByPrimaryKey(key);
    }

    @Override
    public int selectCount(T record) {
        return getMapper().selectCount(record);
    }

    @Override
    public List<T> selectByCondition(Condition condition) {
        return getMapper().selectByCondition(condition);
    }

    @Override
    public int selectCountByCondition(Condition condition) {
        return getMapper().selectCountByCondition(condition);
    }

    @Override
    public Page<T> pageAndSort(PageRequest pageRequest, T record) {
        // The query runs inside the lambda so that PageHelper can apply paging and sorting around
        // that single select.
        return PageHelper.doPageAndSort(pageRequest, () -> getMapper().select(record));
    }

    @Override
    public int insert(T record) {
        return getMapper().insert(record);
    }

    @Override
    public int insertSelective(T record) {
        return getMapper().insertSelective(record);
    }

    @Override
    public int updateByPrimaryKey(T record) {
        return checkVersion(record, getMapper().updateByPrimaryKey(record));
    }

    @Override
    public int updateByPrimaryKeySelective(T record) {
        return checkVersion(record, getMapper().updateByPrimaryKeySelective(record));
    }

    @Override
    public int updateOptional(T record, String... properties) {
        // The record is passed as its own key. If no row matches, 0 is returned without the
        // version check being applied.
        T current = getMapper().selectByPrimaryKey(record);
        if (current == null) {
            return 0;
        }
        BeanWrapper source = PropertyAccessorFactory.forBeanPropertyAccess(record);
        BeanWrapper target = PropertyAccessorFactory.forBeanPropertyAccess(current);
        for (String property : properties) {
            // Each named property is copied even when null. For example, properties {"remark"}
            // with a null remark on record clears remark in the stored row.
            target.setPropertyValue(property, source.getPropertyValue(property));
        }
        // The caller's version replaces the loaded one, so the update matches only if the row
        // still carries the version the caller read.
        if (record instanceof AuditDomain) {
            ((AuditDomain) current).setObjectVersionNumber(((AuditDomain) record).getObjectVersionNumber());
        }
        int count = checkVersion(current, getMapper().updateByPrimaryKey(current));
        // The version left on current after the update is copied back, so the caller's object can
        // be used in another update.
        if (record instanceof AuditDomain) {
            ((AuditDomain) record).setObjectVersionNumber(((AuditDomain) current).getObjectVersionNumber());
        }
        return count;
    }

    /**
     * 带版本号的实体（{@link VersionAudit}）更新不到行时记录已不存在或已被他人修改：抛出乐观锁异常
     */
    private int checkVersion(T record, int count) {
        if (count == 0 && record.getClass().isAnnotationPresent(VersionAudit.class)) {
            throw new CommonException("error.data.changed");
        }
        return count;
    }

    @Override
    public int delete(T record) {
        return getMapper().delete(record);
    }

    @Override
    public int deleteByPrimaryKey(Object key) {
        return getMapper().deleteByPrimaryKey(key);
    }

    @Override
    public List<T> batchInsert(List<T> list) {
        list.forEach(this::insert);
        return list;
    }

    @Override
    public List<T> batchInsertSelective(List<T> list) {
        list.forEach(this::insertSelective);
        return list;
    }

    @Override
    public List<T> batchUpdateByPrimaryKey(List<T> list) {
        list.forEach(this::updateByPrimaryKey);
        return list;
    }

    @Override
    public List<T> batchUpdateByPrimaryKeySelective(List<T> list) {
        list.forEach(this::updateByPrimaryKeySelective);
        return list;
    }

    @Override
    public int batchDelete(List<T> list) {
        // Each delete's count is summed. For example, three records matching 1, 0 and 1 rows give
        // 2.
        return list.stream().mapToInt(this::delete).sum();
    }

    @Override
    public int batchDeleteByPrimaryKey(List<T> list) {
        return list.stream().mapToInt(this::deleteByPrimaryKey).sum();
    }

    @Override
    public List<T> batchSave(List<T> list) {
        for (T record : list) {
            // Every element must be an AuditDomain. Records whose status is null or matches none
            // of the three branches are left untouched.
            AuditDomain.RecordStatus status = ((AuditDomain) record).get_status();
            if (status == AuditDomain.RecordStatus.create) {
                insertSelective(record);
            } else if (status == AuditDomain.RecordStatus.update) {
                updateByPrimaryKeySelective(record);
            } else if (status == AuditDomain.RecordStatus.delete) {
                // The whole record is passed as the primary key argument.
                deleteByPrimaryKey(record);
            }
        }
        return list;
    }
}
