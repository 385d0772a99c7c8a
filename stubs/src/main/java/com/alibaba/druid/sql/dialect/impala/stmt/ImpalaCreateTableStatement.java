package com.alibaba.druid.sql.dialect.impala.stmt;

import com.alibaba.druid.sql.dialect.hive.stmt.HiveCreateTableStatement;

/**
 * Impala create table statement; a node type the Impala visitor names.
 */
public class ImpalaCreateTableStatement extends HiveCreateTableStatement {
}
