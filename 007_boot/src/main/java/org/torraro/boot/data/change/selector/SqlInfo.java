/*
 * Carries the two inputs a selector can use to find an entity table: a table name and the mapped
 * statement id. Both can be replaced after construction; the default selector reads only the
 * statement id.
 */
package org.torraro.boot.data.change.selector;

public class SqlInfo {
    /**
     * 表名
     */
    private String tableName;
    /**
     * mapper全限定内+方法名
     */
    private String mappedStatementId;


    /**
     * No checks are made, so either argument is stored as given, null included.
     */
    public SqlInfo(String tableName, String mappedStatementId) {
        this.tableName = tableName;
        this.mappedStatementId = mappedStatementId;
    }

    public String getMappedStatementId() {
        return mappedStatementId;
    }

    public void setMappedStatementId(String mappedStatementId) {
        this.mappedStatementId = mappedStatementId;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }
}
