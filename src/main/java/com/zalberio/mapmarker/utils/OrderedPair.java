package com.zalberio.mapmarker.utils;

/**
 * An object with the position it takes in an order; pairs sort by that position.
 */
public class OrderedPair implements Comparable<OrderedPair> {

    private final int order;

    private final Object object;

    public OrderedPair(int order, Object object) {
        this.order = order;
        this.object = object;
    }

    public Object getObject() {
        return object;
    }

    public int compareTo(OrderedPair other) {
        return order < other.order ? -1 : (order == other.order ? 0 : 1);
    }

    public boolean equals(Object o) {
        return o instanceof OrderedPair && ((OrderedPair) o).order == order;
    }

    public int hashCode() {
        return order;
    }
}
