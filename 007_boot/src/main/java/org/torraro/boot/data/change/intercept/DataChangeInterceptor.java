/*
 * Wraps each MyBatis executor update call, which carries inserts, updates and deletes, so that the
 * rows a statement touches are read before and after it runs and passed to the configured
 * handlers. intercept parses the bound SQL and resolves the entity table through
 * entityTableSelectorManager. It skips capture when no table is found, no handler accepts the
 * table, the table has no key, or its name differs from the SQL table. Otherwise a DataParser
 * chosen by command type reads the before rows, the real statement runs, the parser reads the
 * after rows and builds ChangeData, and doHandle passes the result to the handlers. A failure
 * before execution falls back to running the statement unchanged.
 */
package org.torraro.boot.data.change.intercept;

import io.pelnetro.mybatis.domain.EntityColumn;
import io.pelnetro.mybatis.domain.EntityTable;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Properties;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.ibatis.executor.Executor;
import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.plugin.Interceptor;
import org.apache.ibatis.plugin.InterceptorOrder;
import org.apache.ibatis.plugin.Intercepts;
import org.apache.ibatis.plugin.Invocation;
import org.apache.ibatis.plugin.Plugin;
import org.apache.ibatis.plugin.Signature;
import org.torraro.boot.data.change.dto.ChangeData;
import org.torraro.boot.data.change.dto.MybatisInvocation;
import org.torraro.boot.data.change.dto.SqlParserInfo;
import org.torraro.boot.data.change.handler.DataChangeBaseHandler;
import org.torraro.boot.data.change.parse.DataParser;
import org.torraro.boot.data.change.parse.ParserFactory;
import org.torraro.boot.data.change.selector.SqlInfo;
import org.torraro.boot.data.change.selector.manager.EntityTableSelectorManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Intercepts(
        {@Signature(type = Executor.class, method = "update", args = {MappedStatement.class, Object.class})})
@InterceptorOrder(499)
public class DataChangeInterceptor implements Interceptor {

    private static final Logger LOGGER = LoggerFactory.getLogger(DataChangeInterceptor.class);

    // Handlers consulted by ifNeedIntercept and sent the change list in doHandle; a null or empty
    // list means no statement is ever captured.
    private List<DataChangeBaseHandler> handlerList;

    private EntityTableSelectorManager entityTableSelectorManager;

    public DataChangeInterceptor(List<DataChangeBaseHandler> handlerList, EntityTableSelectorManager entityTableSelectorManager) {
        this.handlerList = handlerList;
        this.entityTableSelectorManager = entityTableSelectorManager;
    }

    @Override
    public Object intercept(Invocation invocation) throws Throwable {

        Object proceed = null;
        // The catch block reads this flag to tell a failure in parsing or in the before-query,
        // where the statement has not run yet and is run now, from a failure during or after
        // execution.
        boolean execute = false;
        try {
            Object target = invocation.getTarget();
            Executor executor = (Executor) target;
            Object[] args = invocation.getArgs();
            MappedStatement ms = (MappedStatement) args[0];
            Object parameter = args[1];
            // The bound SQL for this parameter is parsed once here; its table name drives both the
            // entity lookup and the table-name comparison below.
            SqlParserInfo sqlParserInfo = SqlParserInfo.getInstance(ms.getBoundSql(parameter).getSql(), ms.getSqlCommandType());
            EntityTable table = entityTableSelectorManager.getEntityTable(new SqlInfo(sqlParserInfo.getTableName(), ms.getId()));
            if (null == table || !ifNeedIntercept(table) || !hasKey(table)) {
                LOGGER.debug("do not need to intercept for table name:{}", sqlParserInfo.getTableName());
                execute = true;
                return invocation.proceed();
            }

            //如果执行的 sql 与映射的表名不一致, 不做处理(排除跨库审计场景)
            if (!sqlParserInfo.getTableName().equals(table.getName())) {
                LOGGER.debug("does not support cross-database audit [{}],[{}]", sqlParserInfo.getTableName(), table.getName());
                execute = true;
                return invocation.proceed();
            }

            LOGGER.debug("start to intercept for table name:{}", sqlParserInfo.getTableName());

            DataParser dataParser = ParserFactory.getInstance().creator(ms.getSqlCommandType());

            MybatisInvocation mybatisInvocation = MybatisInvocation.getInstance(invocation, ms, parameter, executor, table);

            /*
              执行此次 sql 之前, 查询数据(应用于更新与删除数据)
             */
            List<Map<String, Object>> parseBefore = dataParser.parseBefore(mybatisInvocation);

            // Set before proceed so that an exception thrown by the statement itself is rethrown,
            // not answered by a second execution in the catch block.
            execute = true;

            /*
             执行原 sql
             */
            proceed = invocation.proceed();

            // Inserts and updates re-read rows by key here, while deletes yield an empty list.
            List<Map<String, Object>> parseAfter = dataParser.parseAfter(mybatisInvocation, parseBefore);

            List<ChangeData> changeDatas = dataParser.buildChangeData(parseBefore, parseAfter, mybatisInvocation);

            doHandle(table, changeDatas);

            return proceed;

        } catch (Exception e) {
            //尚未执行 sql, 说明异常来自解析过程, 直接执行原 sql
            if (!execute) {
                return invocation.proceed();
            }

            // Once the SQL has run, a failure while reading after-data or in a handler is logged
            // and the non-null result returned. Only a null result lets the exception through.
            if (proceed != null) {
                LOGGER.error("data change handling failed after sql execution", e);
                return proceed;
            }

            throw e;
        }

    }

    /**
     * 是否存在主键(未配置 @Id, 需要排除)
     *
     * @param table
     * @return
     */
    private boolean hasKey(EntityTable table) {
        // A key can come from the table's key properties or, failing that, from any entity column
        // flagged as id; a null column set counts as having none.
        if (table.getKeyProperties() != null && table.getKeyProperties().length != 0) {
            return true;
        }

        return Optional.ofNullable(table.getEntityClassColumns()).orElse(Collections.emptySet()).stream().anyMatch(EntityColumn::isId);
    }


    @Override
    public Object plugin(Object target) {
        // Only Executor instances are proxied; other MyBatis plugin targets are returned as they
        // are.
        if (target instanceof Executor) {
            return Plugin.wrap(target, this);
        } else {
            return target;
        }
    }

    @Override
    public void setProperties(Properties properties) {

    }

    /**
     * 是否存在可处理该表的处理器
     *
     * @param table
     * @return
     */
    private Boolean ifNeedIntercept(EntityTable table) {
        if (CollectionUtils.isEmpty(handlerList)) {
            return false;
        }

        // Stops at the first handler whose canProcess accepts the table.
        for (DataChangeBaseHandler dataChangeBaseHandler : handlerList) {
            if (dataChangeBaseHandler.canProcess(table)) {
                return true;
            }
        }
        return false;
    }

    private void doHandle(EntityTable table, List<ChangeData> changeDataList) {
        if (CollectionUtils.isNotEmpty(changeDataList)) {
            LOGGER.debug("start to handle for :{}", table.getName());
            // Every handler in the list receives the changes, including handlers whose canProcess
            // rejected this table; an empty change list, for example when every before and after
            // pair was equal, calls no handler.
            handlerList.forEach(item -> item.handle(table, changeDataList));
        }
    }


}
