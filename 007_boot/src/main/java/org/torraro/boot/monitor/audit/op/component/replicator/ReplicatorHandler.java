/*
 * Picks among the registered Replicator beans: the constructor sorts them by ascending getOrder,
 * support asks whether any accepts an argument, and copy hands the argument to the first one in
 * that order that accepts it. copy throws IllegalArgumentException when none matches, so callers
 * check support first.
 */
package org.torraro.boot.monitor.audit.op.component.replicator;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.springframework.core.Ordered;
import org.springframework.util.CollectionUtils;

/**
 * @description 复制处理
 */

public class ReplicatorHandler {

    /**
     * 复制处理器
     */
    private final List<Replicator> replicators;

    public ReplicatorHandler(List<Replicator> replicators) {
        if (!CollectionUtils.isEmpty(replicators)) {
            // The caller's list is sorted in place, so lower getOrder values win in copy; a null
            // or empty list is stored as given.
            Collections.sort(replicators, Comparator.comparingInt(Ordered::getOrder));
        }
        this.replicators = replicators;
    }

    /**
     * 是否需要复制参数
     *
     * @param arg 接口入参
     * @return 是否存在支持该参数的复制器
     */
    public boolean support(Object arg) {
        return replicators != null && replicators.stream().anyMatch(replicator -> replicator.support(arg));
    }

    public Object copy(Object arg) {
        return replicators.stream()
                .filter(replicator -> replicator.support(arg))
                .findFirst()
                .orElseThrow(IllegalArgumentException::new)
                .copy(arg);
    }

}
