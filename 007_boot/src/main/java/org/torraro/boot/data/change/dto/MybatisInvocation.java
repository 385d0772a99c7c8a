/*
 * Gathers what is known about one intercepted MyBatis executor call: the Invocation, mapped
 * statement, parameter object, executor, entity table metadata, the bound SQL and its parsed form.
 * The constructor is private, so instances come only from getInstance, which binds the SQL for the
 * given parameter and parses it at once; a JSQLParserException is therefore raised while the
 * object is built. The setters stay public and none of them recomputes anything, so replacing the
 * parameter leaves boundSql and sqlParserInfo describing the old one. paramRewritedFlag, false by
 * default, records whether such a rewrite happened.
 */
package org.torraro.boot.data.change.dto;

import io.pelnetro.mybatis.domain.EntityTable;

import net.sf.jsqlparser.JSQLParserException;

import org.apache.ibatis.executor.Executor;
import org.apache.ibatis.mapping.BoundSql;
import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.plugin.Invocation;

public class MybatisInvocation {
    private MappedStatement mappedStatement;
    private Object parameter;
    private Executor executor;
    private EntityTable table;
    private SqlParserInfo sqlParserInfo;
    private BoundSql boundSql;
    private Invocation invocation;
    //是否对参数进行了覆盖设置
    private Boolean paramRewritedFlag = false;

    private MybatisInvocation() {
    }

    public static MybatisInvocation getInstance(Invocation invocation, MappedStatement mappedStatement
            , Object parameter, Executor executor, EntityTable table) throws JSQLParserException {
        MybatisInvocation mybatisInvocation = new MybatisInvocation();
        mybatisInvocation.setInvocation(invocation);
        mybatisInvocation.setMappedStatement(mappedStatement);
        mybatisInvocation.setExecutor(executor);
        mybatisInvocation.setParameter(parameter);
        mybatisInvocation.setTable(table);
        // MappedStatement.getBoundSql evaluates the dynamic SQL against this parameter. The text
        // parsed on the next line comes from a second such call, while the stored BoundSql comes
        // from this first one.
        mybatisInvocation.setBoundSql(mappedStatement.getBoundSql(parameter));
        // The statement's command type is passed along because SqlParserInfo casts the parsed
        // statement according to it.
        mybatisInvocation.setSqlParserInfo(SqlParserInfo.getInstance(mappedStatement.getBoundSql(parameter).getSql(), mappedStatement.getSqlCommandType()));
        return mybatisInvocation;
    }


    public MappedStatement getMappedStatement() {
        return mappedStatement;
    }

    public void setMappedStatement(MappedStatement mappedStatement) {
        this.mappedStatement = mappedStatement;
    }

    public Object getParameter() {
        return parameter;
    }

    public void setParameter(Object parameter) {
        this.parameter = parameter;
    }

    public Executor getExecutor() {
        return executor;
    }

    public void setExecutor(Executor executor) {
        this.executor = executor;
    }

    public EntityTable getTable() {
        return table;
    }

    public void setTable(EntityTable table) {
        this.table = table;
    }

    public SqlParserInfo getSqlParserInfo() {
        return sqlParserInfo;
    }

    public void setSqlParserInfo(SqlParserInfo sqlParserInfo) {
        this.sqlParserInfo = sqlParserInfo;
    }

    public BoundSql getBoundSql() {
        return boundSql;
    }

    public void setBoundSql(BoundSql boundSql) {
        this.boundSql = boundSql;
    }

    public Invocation getInvocation() {
        return invocation;
    }

    public void setInvocation(Invocation invocation) {
        this.invocation = invocation;
    }

    public Boolean getParamRewritedFlag() {
        return paramRewritedFlag;
    }

    public void setParamRewritedFlag(Boolean paramRewritedFlag) {
        this.paramRewritedFlag = paramRewritedFlag;
    }
}
