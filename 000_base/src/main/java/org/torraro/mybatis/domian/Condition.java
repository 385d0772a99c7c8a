/*
 * Builds tk.mybatis Example query conditions whose builder returns Condition rather than plain
 * Example. Each fluent override in Builder delegates to the parent and returns this, so a chain
 * keeps the subtype and ends in Condition. build then copies the parent's result into a new
 * Condition.
 */
package org.torraro.mybatis.domian;

import tk.mybatis.mapper.entity.Example;
import tk.mybatis.mapper.entity.SqlsCriteria;

/**
 * 查询条件（tk.mybatis Example）
 */
public class Condition extends Example {

    public Condition(Class<?> entityClass) {
        super(entityClass);
    }

    public static Builder builder(Class<?> entityClass) {
        return new Builder(entityClass);
    }

    /**
     * 条件构建器
     */
    public static class Builder extends Example.Builder {

        /**
         * Kept so build can create the Condition for the same entity class the parent builder was
         * given.
         */
        private final Class<?> entityClass;

        public Builder(Class<?> entityClass) {
            super(entityClass);
            this.entityClass = entityClass;
        }

        @Override
        public Builder where(SqlsCriteria sqls) {
            super.where(sqls);
            return this;
        }

        @Override
        public Builder andWhere(SqlsCriteria sqls) {
            super.andWhere(sqls);
            return this;
        }

        @Override
        public Builder orWhere(SqlsCriteria sqls) {
            super.orWhere(sqls);
            return this;
        }

        @Override
        public Builder orderByAsc(String... properties) {
            super.orderByAsc(properties);
            return this;
        }

        @Override
        public Builder orderByDesc(String... properties) {
            super.orderByDesc(properties);
            return this;
        }

        @Override
        public Condition build() {
            // The parent builds a plain Example, and only its ored criteria, order-by clause and
            // distinct flag are copied into the new Condition.
            Example example = super.build();
            Condition condition = new Condition(entityClass);
            condition.getOredCriteria().addAll(example.getOredCriteria());
            condition.setOrderByClause(example.getOrderByClause());
            condition.setDistinct(example.isDistinct());
            return condition;
        }
    }
}
