/*
 * A sort specification whose Order list is set only in the constructors and exposed read-only
 * through iteration. PageRequestArgumentResolver builds it through the list constructor.
 */
package io.pelnetro.mybatis.pagehelper.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import lombok.Getter;

/**
 * 排序：若干排序项（属性 + 方向）
 */
public class Sort implements Iterable<Sort.Order>, Serializable {

    private static final long serialVersionUID = 1L;

    public static final Direction DEFAULT_DIRECTION = Direction.ASC;

    private final List<Order> orders;

    public Sort(String... properties) {
        this(DEFAULT_DIRECTION, properties);
    }

    /**
     * Every property gets the same direction, and a null direction becomes ASC through Order's
     * constructor.
     */
    public Sort(Direction direction, String... properties) {
        this.orders = new ArrayList<>();
        for (String property : properties) {
            orders.add(new Order(direction, property));
        }
    }

    public Sort(List<Order> orders) {
        // Copies the list, so later changes to the caller's list do not alter this sort.
        this.orders = new ArrayList<>(orders);
    }

    @Override
    public Iterator<Order> iterator() {
        // Calling remove on this iterator throws UnsupportedOperationException, so callers cannot
        // change the orders.
        return Collections.unmodifiableList(orders).iterator();
    }

    /**
     * 排序方向
     */
    public enum Direction {
        ASC, DESC;

        public static Direction fromString(String value) {
            // Upper-cases with Locale.ROOT, so desc and Desc both map to DESC; any other name
            // makes Enum.valueOf throw IllegalArgumentException.
            return Direction.valueOf(value.toUpperCase(Locale.ROOT));
        }
    }

    /**
     * 排序项
     */
    @Getter
    public static class Order implements Serializable {

        private static final long serialVersionUID = 1L;

        private final Direction direction;
        private final String property;

        public Order(Direction direction, String property) {
            this.direction = direction == null ? DEFAULT_DIRECTION : direction;
            this.property = property;
        }

        public Order(String property) {
            this(DEFAULT_DIRECTION, property);
        }
    }
}
