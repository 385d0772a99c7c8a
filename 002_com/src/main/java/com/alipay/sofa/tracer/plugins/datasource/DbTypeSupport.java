/*
 * Subclasses DBType inside its own package so that a static helper can add name-to-DBType entries
 * to the inherited supportedDbTypes table.
 */
package com.alipay.sofa.tracer.plugins.datasource;

/**
 * dbtype 拓展
 */
public class DbTypeSupport extends DBType{
    public DbTypeSupport(String name) {
        super(name);
    }

    public static void addType(String name, DBType type) {
        supportedDbTypes.put(name, type);
    }
}
