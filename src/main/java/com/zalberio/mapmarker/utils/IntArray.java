package com.zalberio.mapmarker.utils;

/**
 * Growable list of primitive ints that avoids Integer boxing. No method synchronizes.
 */
public class IntArray {
    private static final int DEFAULT_CAPACITY = 10;

    /**
     * Only the first _size slots hold values; the rest is spare capacity.
     */
    private int[] _data;

    private int _size;

    public IntArray() {
        this(DEFAULT_CAPACITY);
    }

    /**
     * capacity must not be negative. 0 is allowed, because add grows the array to at least the
     * length it needs.
     */
    public IntArray(int capacity) {
        super();
        _size = 0;
        _data = new int[capacity];
    }

    /**
     * Add a new element to the end of this IntArray, expanding where needed.
     *
     * @param l Value to add to the IntArray.
     */
    public void add(int l) {
        ensureCapacity(_size + 1);
        _data[_size++] = l;
    }

    /**
     * Return the count of int values in this IntArray.
     *
     * @return Count of int values in the IntArray.
     */
    public int length() {
        return _size;
    }

    /**
     * Return the int value at the specified index in this IntArray.
     *
     * @param index Index of desired int value in this IntArray.
     *
     * @return int value at index -- or -1 if index is out of range.
     */
    public int get(int index) {
        // Only the upper bound is checked, so index must not be negative. A stored -1 reads the
        // same as an out-of-range index.
        if (index >= _size) {
            return -1;
        }

        return _data[index];
    }

    /**
     * Tell whether the specified int value is present in this array.
     *
     * @param value Int value to locate in IntArray.
     *
     * @return True if value is present in IntArray, false otherwise.
     */
    public boolean contains(int value) {
        for (int i = 0; i < _size; i++) {
            if (_data[i] == value) {
                return (true);
            }
        }

        return (false);
    }

    /**
     * Delete all entries in this IntArray and set size()==0.
     */
    public void clear() {
        // Shrinks storage back to the default capacity instead of only resetting the size.
        _data = new int[DEFAULT_CAPACITY];
        _size = 0;
    }

    /**
     * Return an array of int values that holds the current contents of the
     * IntArray.
     *
     * @return Array of int values.
     */
    public int[] asArray() {
        // Returns a copy of exactly _size values; changing the copy does not touch this array.
        int[] rc = new int[_size];
        System.arraycopy(_data, 0, rc, 0, _size);
        return rc;
    }


    /**
     * Return debug-style String representation of IntArray.
     *
     * @return String of the values -- a debugging aid.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer("[");

        for (int i = 0; i < _size; i++) {
            sb.append(_data[i]);
            sb.append(',');
        }

        if (_size > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        sb.append("]");

        return (sb.toString());
    }

    private void ensureCapacity(int length) {
        int current = _data.length;
        if (length > current) {
            // Capacity grows by half: 10 becomes 15, then 22. The max with length covers capacity
            // 1, where 1 * 1.5 truncates to 1 but 2 is needed.
            int[] newData = new int[(int) Math.max(current * 1.5, length)];
            System.arraycopy(_data, 0, newData, 0, current);
            _data = newData;
        }
    }
}
