package com.alibaba.druid.sql.dialect.impala.ast;

import com.alibaba.druid.sql.dialect.hive.ast.HiveInsert;

/**
 * Impala insert clause; a node type the Impala visitor names.
 */
public class ImpalaInsert extends HiveInsert {
}
