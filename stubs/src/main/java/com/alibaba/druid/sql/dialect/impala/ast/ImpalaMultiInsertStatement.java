package com.alibaba.druid.sql.dialect.impala.ast;

import com.alibaba.druid.sql.dialect.hive.ast.HiveMultiInsertStatement;

/**
 * Impala multi-insert statement; a node type the Impala visitor names.
 */
public class ImpalaMultiInsertStatement extends HiveMultiInsertStatement {
}
