/*
 * Priority queue kept as a linked list sorted by the comparator. offer walks the list to find
 * where the new element goes, while poll and peek take the head, which holds the smallest element.
 * The overridden methods are synchronized on the queue, so callers on several threads see one
 * order. Iteration runs over a copy taken under the lock.
 */
package org.torraro.core.algorithm.structure;

import java.util.AbstractQueue;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.function.Predicate;

/**
 * 有序链表队列: 元素按比较器升序排列, 相等的元素按加入顺序; 线程安全, 迭代的是快照
 *
 * @param <E> 元素类型
 */
public class LinkedQueue<E> extends AbstractQueue<E> {

    private final LinkedList<E> elements = new LinkedList<>();
    private final Comparator<? super E> comparator;

    public LinkedQueue(Comparator<? super E> comparator) {
        this.comparator = comparator;
    }

    @Override
    public synchronized boolean offer(E e) {
        // Steps past every element not greater than e, so e lands after its equals. Offering 3 to
        // [1, 3, 5] passes 1 and 3, stops at 5 and inserts at index 2, giving [1, 3, 3, 5].
        int index = 0;
        for (E element : elements) {
            if (comparator.compare(e, element) < 0) {
                break;
            }
            index++;
        }
        elements.add(index, e);
        return true;
    }

    @Override
    public synchronized E poll() {
        return elements.poll();
    }

    @Override
    public synchronized E peek() {
        return elements.peek();
    }

    @Override
    public synchronized boolean removeIf(Predicate<? super E> filter) {
        return elements.removeIf(filter);
    }

    @Override
    public synchronized boolean remove(Object o) {
        return elements.remove(o);
    }

    @Override
    public synchronized boolean removeAll(Collection<?> c) {
        return elements.removeAll(c);
    }

    @Override
    public synchronized boolean retainAll(Collection<?> c) {
        return elements.retainAll(c);
    }

    @Override
    public synchronized Iterator<E> iterator() {
        // The copy lets callers iterate while other threads offer or poll without a
        // ConcurrentModificationException. Removing through the returned iterator changes only the
        // copy.
        List<E> snapshot = new ArrayList<>(elements);
        return snapshot.iterator();
    }

    @Override
    public synchronized int size() {
        return elements.size();
    }
}
