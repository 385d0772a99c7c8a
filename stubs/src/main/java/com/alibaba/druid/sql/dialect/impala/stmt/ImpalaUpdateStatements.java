package com.alibaba.druid.sql.dialect.impala.stmt;

import com.alibaba.druid.sql.ast.statement.SQLUpdateStatement;

/**
 * Impala update statement; a node type the Impala visitor names.
 */
public class ImpalaUpdateStatements extends SQLUpdateStatement {
}
