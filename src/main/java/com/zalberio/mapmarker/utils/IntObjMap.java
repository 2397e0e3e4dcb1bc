/*
 * Maps int keys to object values using flat arrays instead of entry objects. Each entry takes a
 * dense slot index in keySlots and valueSlots, assigned in insertion order, so keys() and values()
 * line up by position. Each bucket holds the head slot of a chain, chainNext links slots in the
 * same chain, and -1 ends a chain. put appends new slots, grows the slot arrays, and rebuilds the
 * chains once the count reaches the threshold; there is no removal.
 */
package com.zalberio.mapmarker.utils;

import java.util.Arrays;

/*
 * Simple hash map from int keys to Objects. Entries are kept in parallel arrays
 * with chained buckets instead of Map.Entry objects, to reduce memory usage.
 * The bucket table is rehashed when the size reaches a threshold.
 */
public class IntObjMap {
    private static final int INITIAL_CAPACITY = 8;
    private static final float LOAD_FACTOR = 1.5f;

    private int[] keySlots = new int[INITIAL_CAPACITY];
    private Object[] valueSlots = new Object[INITIAL_CAPACITY];
    private int count;

    private int[] chainNext = new int[INITIAL_CAPACITY]; // next chain link for keys
    /**
     * The bucket count must stay a power of two, because indexes are taken with hash & (length -
     * 1); it starts at 8 and rehash only ever doubles it.
     */
    private int[] buckets = new int[INITIAL_CAPACITY];
    private int threshold = INITIAL_CAPACITY;

    public IntObjMap() {
        Arrays.fill(buckets, -1);
        Arrays.fill(chainNext, -1);
    }

    /**
     * Copies every array, so later puts on either map leave the other unchanged, but the value
     * objects themselves are shared because arraycopy copies references.
     */
    public IntObjMap(IntObjMap copy) {
        this.keySlots = new int[copy.keySlots.length];
        this.valueSlots = new Object[copy.valueSlots.length];
        this.chainNext = new int[copy.chainNext.length];
        this.buckets = new int[copy.buckets.length];

        System.arraycopy(copy.keySlots, 0, this.keySlots, 0, copy.keySlots.length);
        System.arraycopy(copy.valueSlots, 0, this.valueSlots, 0, copy.valueSlots.length);
        System.arraycopy(copy.chainNext, 0, this.chainNext, 0, copy.chainNext.length);
        System.arraycopy(copy.buckets, 0, this.buckets, 0, copy.buckets.length);

        this.count = copy.count;
        this.threshold = copy.threshold;
    }

    public void put(int key, Object value) {
        // Example: key 3 hashes to 632, and 632 & 7 selects bucket 0 in the initial eight-bucket
        // table.
        int index = hash(key) & (buckets.length - 1);
        for (int i = buckets[index]; i >= 0; i = chainNext[i]) {
            if (key == keySlots[i]) {
                valueSlots[i] = value;
                return;
            }
        }

        grow(count + 1);

        keySlots[count] = key;
        valueSlots[count] = value;
        chainNext[count] = buckets[index];
        buckets[index] = count;
        count++;

        // The first rehash happens at 8 entries, giving 16 buckets and threshold 24 (16 × 1.5).
        if (count >= threshold) {
            rehash(2 * buckets.length);
        }
    }

    public Object get(int key) {
        // Returns null both for a missing key and for a key stored with a null value.
        Object iRet = null;
        int index = hash(key) & (buckets.length - 1);
        for (int i = buckets[index]; i >= 0; i = chainNext[i]) {
            if (key == keySlots[i]) {
                iRet = valueSlots[i];
                break;
            }
        }

        return iRet;
    }

    public int[] keys() {
        int[] iRet = new int[count];
        System.arraycopy(keySlots, 0, iRet, 0, count);
        return iRet;
    }

    public Object[] values() {
        Object[] oRet = new Object[count];
        System.arraycopy(valueSlots, 0, oRet, 0, count);
        return oRet;
    }

    public int size() {
        return count;
    }

    private void rehash(int newSize) {
        buckets = new int[newSize];
        Arrays.fill(buckets, -1);

        for (int i = 0; i < count; i++) {
            int j = hash(keySlots[i]) & (buckets.length - 1);
            chainNext[i] = buckets[j];
            buckets[j] = i;
        }

        threshold = (int) (newSize * LOAD_FACTOR);
    }

    private int hash(int key) {
        return 17 * 37 + key;
    }

    private void grow(int newSize) {
        int oldSize = keySlots.length;

        // Growth always doubles the slot arrays rather than sizing them to newSize; the new link
        // slots get -1, as in the constructor.
        if (newSize > oldSize) {
            newSize = oldSize * 2;

            int[] newDataKeys = new int[newSize];
            System.arraycopy(keySlots, 0, newDataKeys, 0, oldSize);
            keySlots = newDataKeys;

            Object[] newDataValues = new Object[newSize];
            System.arraycopy(valueSlots, 0, newDataValues, 0, oldSize);
            valueSlots = newDataValues;

            int[] newIndexes = new int[newSize];
            System.arraycopy(chainNext, 0, newIndexes, 0, oldSize);
            chainNext = newIndexes;
            Arrays.fill(chainNext, oldSize, newSize, -1);
        }
    }
}
