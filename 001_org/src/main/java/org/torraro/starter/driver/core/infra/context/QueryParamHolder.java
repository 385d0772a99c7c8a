/*
 * Keeps the current thread's SQL parameter tuple, holding the parameter style and the bound bean
 * or map, in a ThreadLocal so code on the same thread can read it without passing it along.
 * getParam returns null if nothing was set on this thread.
 */
package org.torraro.starter.driver.core.infra.context;

import org.torraro.starter.driver.core.infra.constant.ParamType;
import org.torraro.starter.driver.core.infra.meta.Tuple;

/**
 * sql执行的参数(拆成静态类是为了减少循环依赖)
 *
 */
public final class QueryParamHolder {

    private static final ThreadLocal<Tuple<ParamType, Object>> CONTEXT_PARAM = new ThreadLocal<>();

    /**
     * 设置参数信息
     * Tuple<ParamType, Object> 所需参数信息(mybatis参数类型：NAMED_PARAM)和 统一封装后的bean/map(PageRequest)
     */
    public static void setParam(Tuple<ParamType, Object> param) {
        CONTEXT_PARAM.set(param);
    }

    /**
     * 获取该线程的参数对象
     */
    public static Tuple<ParamType, Object> getParam() {
        return CONTEXT_PARAM.get();
    }

    /**
     * 清理参数
     */
    public static void clean() {
        // On pooled threads, skipping this lets a later task on the same thread see the previous
        // parameters.
        CONTEXT_PARAM.remove();
    }

    private QueryParamHolder(){
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }
}
