package com.alibaba.druid.sql.dialect.impala.stmt;

import com.alibaba.druid.sql.ast.SQLStatementImpl;
import com.alibaba.druid.sql.visitor.SQLASTVisitor;

/**
 * Impala metadata statement (refresh / invalidate metadata); a node type the Impala visitor names.
 */
public class ImpalaMetaStatement extends SQLStatementImpl {

    /**
     * No child nodes to visit.
     */
    @Override
    protected void accept0(SQLASTVisitor visitor) {
    }
}
