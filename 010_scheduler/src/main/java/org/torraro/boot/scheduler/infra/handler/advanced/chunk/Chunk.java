/*
 * Holds one batch of items passed from a ChunkProvider to a ChunkProcessor. It also keeps
 * exceptions recorded for skipped items and an end flag that a provider sets once its reader is
 * exhausted. add, clear and the iterator's remove change the item list in place, while getItems
 * hands out a read-only copy. The inner iterator works on the outer chunk's list and error list,
 * so removing through it shrinks the chunk and records failures on it.
 */
package org.torraro.boot.scheduler.infra.handler.advanced.chunk;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * chunk样本数据，用于{@link ChunkProvider}提供和{@link ChunkProcessor}处理
 *
 */
public class Chunk<W> implements Iterable<W> {

    private List<W> items = new ArrayList<>();

    private final List<Exception> errors = new ArrayList<>();

    private boolean end;

    public Chunk() {
        // A null collection leaves the empty list from the field initializer in place.
        this(null);
    }

    public Chunk(Collection<? extends W> items) {
        if (items != null) {
            // Copies the caller's collection, so later changes on either side do not affect the
            // other.
            this.items = new ArrayList<>(items);
        }
    }

    /**
     * 添加样本数据
     *
     * @param item 入参
     */
    public void add(W item) {
        this.items.add(item);
    }

    /**
     * 清空样本数据
     */
    public void clear() {
        items.clear();
    }

    /**
     * 获取样本数据
     *
     * @return 数据
     */
    public List<W> getItems() {
        // Each call builds a fresh copy: callers cannot change the chunk through it, and it does
        // not follow later adds.
        return Collections.unmodifiableList(new ArrayList<>(items));
    }

    /**
     * 获取所有异常
     *
     * @return 异常
     */
    public List<Exception> getErrors() {
        return Collections.unmodifiableList(errors);
    }

    /**
     * 添加异常
     *
     * @param e 异常
     */
    public void skip(Exception e) {
        errors.add(e);
    }

    /**
     * 样本数据是否为空
     *
     * @return boolean
     */
    public boolean isEmpty() {
        return items.isEmpty();
    }

    @Override
    public ChunkIterator iterator() {
        return new ChunkIterator(items);
    }

    /**
     * @return 样本数量
     */
    public int size() {
        return items.size();
    }

    /**
     * @return 是否已读取结束
     */
    public boolean isEnd() {
        return end;
    }

    /**
     * 读取结束后的样本数据
     */
    public void setEnd() {
        this.end = true;
    }

    @Override
    public String toString() {
        return String.format("[items=%s]", this.items);
    }

    public class ChunkIterator implements Iterator<W> {

        private final Iterator<W> iterator;

        private W next;

        public ChunkIterator(List<W> items) {
            this.iterator = items.iterator();
        }

        @Override
        public boolean hasNext() {
            return iterator.hasNext();
        }

        @Override
        public W next() {
            next = iterator.next();
            return next;
        }

        public void remove(Throwable e) {
            remove();
            // A Throwable that is not an Exception, such as an Error, is wrapped so that it fits
            // the error list.
            errors.add(e instanceof Exception ? (Exception) e : new Exception(e));
        }

        @Override
        public void remove() {
            // If next has not been called yet, this advances once so the underlying iterator has a
            // current element to drop. On an exhausted iterator it does nothing.
            if (next == null) {
                if (iterator.hasNext()) {
                    next = iterator.next();
                } else {
                    return;
                }
            }
            iterator.remove();
        }

        @Override
        public String toString() {
            return String.format("[items=%s]", items);
        }
    }
}
