/*
 * Wraps tk.mybatis Sqls so criteria can be chained fluently and added only when a value is
 * present. getCriteria hands the delegate's criteria to Example builders such as
 * Condition.Builder. Each adding method writes to the one delegate and returns this.
 */
package org.torraro.mybatis.util;

import tk.mybatis.mapper.entity.SqlsCriteria;

/**
 * 条件构建：委托 tk.mybatis 的 Sqls；带 ignoreNull 的重载在值为空时不加该条件
 */
public class Sqls implements SqlsCriteria {

    private final tk.mybatis.mapper.util.Sqls delegate = tk.mybatis.mapper.util.Sqls.custom();

    public static Sqls custom() {
        return new Sqls();
    }

    @Override
    public tk.mybatis.mapper.util.Sqls.Criteria getCriteria() {
        return delegate.getCriteria();
    }

    public Sqls andEqualTo(String property, Object value) {
        delegate.andEqualTo(property, value);
        return this;
    }

    public Sqls andEqualTo(String property, Object value, boolean ignoreNull) {
        // With ignoreNull, a null or empty-string value adds no condition; any other value,
        // including a whitespace-only string, is added as given.
        return ignoreNull && isEmpty(value) ? this : andEqualTo(property, value);
    }

    public Sqls andIn(String property, Iterable<?> values) {
        delegate.andIn(property, values);
        return this;
    }

    public Sqls andLike(String property, String value) {
        delegate.andLike(property, value);
        return this;
    }

    /**
     * 模糊匹配，值两侧加 %
     */
    public Sqls andLike(String property, String value, boolean ignoreNull) {
        // The two-argument andLike passes the value unchanged, but this one wraps it, so abc
        // becomes %abc%.
        return ignoreNull && isEmpty(value) ? this : andLike(property, "%" + value + "%");
    }

    /**
     * 模糊匹配，与前一条件以 or 相连，值两侧加 %
     */
    public Sqls orLike(String property, String value, boolean ignoreNull) {
        if (!(ignoreNull && isEmpty(value))) {
            delegate.orLike(property, "%" + value + "%");
        }
        return this;
    }

    private static boolean isEmpty(Object value) {
        return value == null || (value instanceof String && ((String) value).isEmpty());
    }
}
