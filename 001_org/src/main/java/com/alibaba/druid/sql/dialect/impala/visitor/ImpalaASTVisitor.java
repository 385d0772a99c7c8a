/*
 * Declares the Impala-specific callbacks that a visitor must add to the base SQLASTVisitor so it
 * can walk Impala statement nodes. Each node type gets a visit/endVisit pair: visit runs when the
 * node is entered and its boolean result, by the SQLASTVisitor convention, decides whether child
 * nodes are traversed, and endVisit runs when the node is left.
 */
package com.alibaba.druid.sql.dialect.impala.visitor;

import com.alibaba.druid.sql.dialect.impala.ast.ImpalaInsert;
import com.alibaba.druid.sql.dialect.impala.ast.ImpalaInsertStatement;
import com.alibaba.druid.sql.dialect.impala.ast.ImpalaMultiInsertStatement;
import com.alibaba.druid.sql.dialect.impala.stmt.ImpalaAlterTableStatement;
import com.alibaba.druid.sql.dialect.impala.stmt.ImpalaCreateTableStatement;
import com.alibaba.druid.sql.dialect.impala.stmt.ImpalaMetaStatement;
import com.alibaba.druid.sql.dialect.impala.stmt.ImpalaUpdateStatements;
import com.alibaba.druid.sql.visitor.SQLASTVisitor;

public interface ImpalaASTVisitor extends SQLASTVisitor {


    boolean visit(ImpalaCreateTableStatement astNode);

    void endVisit(ImpalaCreateTableStatement astNode);

    boolean visit(ImpalaMultiInsertStatement x);


    void endVisit(ImpalaMultiInsertStatement x);


    boolean visit(ImpalaInsertStatement x);


    void endVisit(ImpalaInsertStatement x);


    boolean visit(ImpalaInsert x);


    void endVisit(ImpalaInsert x);

    boolean visit(ImpalaMetaStatement x);


    void endVisit(ImpalaMetaStatement x);


    boolean visit(ImpalaUpdateStatements x);


    void endVisit(ImpalaUpdateStatements x);


    boolean visit(ImpalaAlterTableStatement x);


    void endVisit(ImpalaAlterTableStatement x);
}
