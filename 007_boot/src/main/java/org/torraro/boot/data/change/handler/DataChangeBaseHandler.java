package org.torraro.boot.data.change.handler;

import io.pelnetro.mybatis.domain.EntityTable;

import java.util.List;

import org.torraro.boot.data.change.dto.ChangeData;

/**
 * 数据刷新handler
 */
public abstract class DataChangeBaseHandler {


    /**
     * 判断是否可处理此Table
     * @param entityTable entityTable
     * @return 当前改造可以处理此Table，返回true，否则false
     */
    public abstract Boolean canProcess(EntityTable entityTable);

    /**
     * 处理变更数据
     * @param entityTable entityTable
     * @param changeDatas 返回的增删改数据
     */
    protected abstract void doProcess(EntityTable entityTable, List<ChangeData> changeDatas);

    /**
     * 执行handler，可处理此Table时处理变更数据
     * @param entityTable entityTable
     * @param changeDatas 返回的增删改数据
     */
    public final void handle(EntityTable entityTable, List<ChangeData> changeDatas) {
        // doProcess runs only when canProcess returns TRUE. A null from canProcess throws on
        // unboxing.
        if (canProcess(entityTable)) {
            doProcess(entityTable, changeDatas);
        }
    }

    /**
     * 同步数据
     */
    public abstract void doCommit();

}
