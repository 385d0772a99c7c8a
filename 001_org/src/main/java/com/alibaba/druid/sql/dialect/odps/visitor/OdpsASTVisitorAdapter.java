/*
 * Inherits the Hive adapter's callbacks and adds no-op ImpalaInsert handling that still lets
 * traversal descend into the insert's children.
 */
package com.alibaba.druid.sql.dialect.odps.visitor;

import com.alibaba.druid.sql.dialect.hive.visitor.HiveASTVisitorAdapter;
import com.alibaba.druid.sql.dialect.impala.ast.ImpalaInsert;

public class OdpsASTVisitorAdapter extends HiveASTVisitorAdapter implements OdpsASTVisitor{

    @Override
    public void endVisit(ImpalaInsert x) {

    }

    @Override
    public boolean visit(ImpalaInsert x) {
        return true;
    }
}
