/*
 * Integer key for the demo tree. Keys are ordered by subtracting their values, and equals compares
 * those values.
 */
package com.zalberio.mapmarker.common.dp.binary.index;

class SimpleTreeKey
            implements Comparable
{
    private int value;

    public SimpleTreeKey(int value)
    {
        this.value = value;
    }

    public int compareTo(Object o)
    {
        SimpleTreeKey p = (SimpleTreeKey) o;

        // Comparing 3 with 7 gives -4, so 3 sorts first.
        return value - p.value;
    }

    public boolean equals(Object o)
    {
        SimpleTreeKey p = (SimpleTreeKey) o;

        return value == p.value;
    }
}
