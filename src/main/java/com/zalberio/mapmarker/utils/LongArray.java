package com.zalberio.mapmarker.utils;

/**
 * Growable list of primitive longs, the long counterpart of IntArray. No method synchronizes.
 */
public class LongArray {
    private static final int DEFAULT_CAPACITY = 10;

    /**
     * Values live in the first _size slots; the remainder is spare capacity.
     */
    private long[] _data;

    private int _size;

    public LongArray() {
        this(DEFAULT_CAPACITY);
    }

    /**
     * A negative capacity throws when the array is allocated. 0 works, because add grows the array
     * to at least the length it needs.
     */
    public LongArray(int capacity) {
        super();
        _size = 0;
        _data = new long[capacity];
    }

  /**
     * Add a new element to the end of this LongArray, expanding where needed.
     *
     * @param l Value to add to the LongArray.
     */
    public void add(long l) {
        ensureCapacity(_size + 1);
        _data[_size++] = l;
    }

    /**
     * Return the count of long values in this LongArray.
     *
     * @return Count of long values in the LongArray.
     */
    public int length() {
        return _size;
    }

    /**
     * Return the long value at the specified index in this LongArray.
     *
     * @param index Index of desired long value in this LongArray.
     *
     * @return long value at index-- or -1 if index is out of range.
     */
    public long get(int index) {
        // Negative indexes are not checked and reach the array. Out-of-range indexes also return
        // -1, so a stored -1 cannot be told apart from them.
        if (index >= _size) {
            return -1;
        }

        return _data[index];
    }

    /**
     * Tell whether the specified long integer is present in this array.
     *
     * @param value Long integer to locate in LongArray.
     *
     * @return True if value is present in LongArray, false otherwise.
     */
    public boolean contains(long value) {
        for (int i = 0; i < _size; i++) {
            if (_data[i] == value) {
                return (true);
            }
        }

        return (false);
    }

    /**
     * Delete all entries in this LongArray and set size()==0.
     */
    public void clear() {
        // Replaces storage with a fresh default-sized array, dropping any grown capacity.
        _data = new long[DEFAULT_CAPACITY];
        _size = 0;
    }

    /**
     * Return an array of long values that holds the current contents of the
     * LongArray.
     *
     * @return Array of long values.
     */
    public long[] asArray() {
        // Returns a copy trimmed to _size; later adds do not show up in it.
        long[] rc = new long[_size];
        System.arraycopy(_data, 0, rc, 0, _size);
        return rc;
    }

    /**
     * Return debug-style String representation of LongArray.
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
            // Growth factor 1.5: 10, 15, 22, 33. The max with length adds at least one slot when
            // current is 0 or 1.
            long[] newData = new long[(int) Math.max(current * 1.5, length)];
            System.arraycopy(_data, 0, newData, 0, current);
            _data = newData;
        }
    }
}
