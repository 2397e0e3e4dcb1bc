package com.zalberio.mapmarker.utils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Compares with a list of comparators in turn: the first one that finds a difference decides.
 */
public class AggregateComparator<T> implements Comparator<T> {

    private final List<Comparator<T>> comparators;

    public AggregateComparator(List<Comparator<T>> comparators) {
        this.comparators = new ArrayList<Comparator<T>>(comparators);
    }

    public int compare(T first, T second) {
        for (Comparator<T> comparator : comparators) {
            int result = comparator.compare(first, second);
            if (result != 0) {
                return result;
            }
        }
        return 0;
    }
}
