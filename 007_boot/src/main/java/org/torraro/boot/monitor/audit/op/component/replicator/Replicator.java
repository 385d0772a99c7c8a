package org.torraro.boot.monitor.audit.op.component.replicator;

import org.springframework.core.Ordered;

/**
 * @description 负责动态复制数据
 */
public interface Replicator extends Ordered {

    /**
     * 解释器是否支持该对象的复制
     *
     * @param arg 方法入参
     * @return 是否支持
     */
    boolean support(Object arg);

    /**
     * 复制目标对象
     *
     * @param arg 接口入参
     * @return 刷新后的全新对象
     */
    Object copy(Object arg);
}
