/*
 * After a MyBatis executor commit completes, tells every registered handler to run its own
 * doCommit; the real commit runs first, so if it throws, no handler is notified.
 */
package org.torraro.boot.data.change.intercept;

import java.util.List;
import java.util.Properties;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.ibatis.executor.Executor;
import org.apache.ibatis.plugin.Interceptor;
import org.apache.ibatis.plugin.Intercepts;
import org.apache.ibatis.plugin.Invocation;
import org.apache.ibatis.plugin.Plugin;
import org.apache.ibatis.plugin.Signature;
import org.torraro.boot.data.change.handler.DataChangeBaseHandler;

/**
 * 事务提交后, 通知各处理器提交
 */
@Intercepts(
        {@Signature(type = Executor.class, method = "commit", args = {boolean.class})})
public class DataCommitInterceptor implements Interceptor {

    private List<DataChangeBaseHandler> handlerList;

    public DataCommitInterceptor(List<DataChangeBaseHandler> handlerList) {
        this.handlerList = handlerList;
    }

    @Override
    public Object intercept(Invocation invocation) throws Throwable {
        // The commit's result is kept and returned unchanged after the handlers run; an exception
        // from a handler reaches the caller of commit.
        Object proceed = invocation.proceed();
        doCommit();
        return proceed;
    }

    @Override
    public Object plugin(Object target) {
        if (target instanceof Executor) {
            return Plugin.wrap(target, this);
        } else {
            return target;
        }
    }

    @Override
    public void setProperties(Properties properties) {

    }

    private void doCommit() {
        // A null or empty handler list makes this a no-op.
        if (CollectionUtils.isNotEmpty(handlerList)) {
            handlerList.forEach(item -> item.doCommit());
        }
    }

}
