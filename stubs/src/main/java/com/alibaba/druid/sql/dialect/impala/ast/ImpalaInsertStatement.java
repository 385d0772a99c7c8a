package com.alibaba.druid.sql.dialect.impala.ast;

import com.alibaba.druid.sql.dialect.hive.ast.HiveInsertStatement;

/**
 * Impala insert statement; a node type the Impala visitor names.
 */
public class ImpalaInsertStatement extends HiveInsertStatement {
}
