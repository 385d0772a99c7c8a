package com.alibaba.druid.sql.dialect.impala.stmt;

import com.alibaba.druid.sql.ast.statement.SQLAlterTableStatement;

/**
 * Impala alter table statement; a node type the Impala visitor names.
 */
public class ImpalaAlterTableStatement extends SQLAlterTableStatement {
}
