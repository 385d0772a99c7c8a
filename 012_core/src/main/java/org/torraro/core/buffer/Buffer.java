package org.torraro.core.buffer;

import java.util.Collection;

import javax.annotation.Nonnull;

/**
 *
 * <p>
 * 可批量操作的buffer
 * </p>
 *
 */
public interface Buffer<E> extends AutoCloseable {

    /**
     * BaseBuffer prefixes its debug log lines with this name.
     */
    String getName();

    /**
     * 将entity加入到buffer
     * <p>
     * 不保证entity下次一定能被接收
     * <p>
     * 强制不允许乱序
     *
     * @param entity entity
     */
    void offer(@Nonnull E entity);

    /**
     * 将数据集加入到buffer
     * <p>
     * 不保证所有数据下次一定能被接收
     * <p>
     * 强制不允许乱序
     *
     * @param entities 数据集
     */
    default void batchOffer(@Nonnull Collection<E> entities) {
        // Offers one entity at a time in collection order, so the no-reordering rule of offer
        // still holds.
        entities.forEach(this::offer);
    }

    /**
     * 强制flush数据
     */
    void flush();

    /**
     * 关闭buffer
     * <p>
     * 需要等待数据flush完毕，否则会丢失部分数据。
     */
    @Override
    void close();

    /**
     * 是否已经关闭
     *
     * @return true / false
     */
    boolean isClosed();
}
