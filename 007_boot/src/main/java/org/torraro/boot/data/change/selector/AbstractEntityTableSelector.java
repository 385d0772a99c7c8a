/*
 * Gives each selector a settable order, 10 by default, which the manager sorts on so lower values
 * are asked first.
 */
package org.torraro.boot.data.change.selector;

public abstract class AbstractEntityTableSelector implements EntityTableSelector {
    /**
     * selector顺序
     * 序号越小，越先执行
     */
    protected Integer order = 10;

    public Integer getOrder() {
        return order;
    }

    public void setOrder(Integer order) {
        this.order = order;
    }
}
