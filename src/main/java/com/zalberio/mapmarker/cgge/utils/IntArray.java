package com.zalberio.mapmarker.cgge.utils;

/**
 * A growing array of ints, with the size queries the cgge scoring uses.
 */
public class IntArray extends com.zalberio.mapmarker.utils.IntArray {

	public IntArray(int capacity) {
		super(capacity);
	}

	/** An array of count copies of value. */
	public IntArray(int count, int value) {
		super(count);
		for (int i = 0; i < count; i++) {
			add(value);
		}
	}

	public int size() {
		return length();
	}

	public boolean isEmpty() {
		return length() == 0;
	}

	/** Adds the values of another array. */
	public void add(IntArray other) {
		for (int i = 0; i < other.length(); i++) {
			add(other.get(i));
		}
	}

	/** The smallest value; MAX_VALUE when empty. */
	public int min() {
		int min = Integer.MAX_VALUE;
		for (int i = 0; i < length(); i++) {
			min = Math.min(min, get(i));
		}
		return min;
	}

	/** The largest value; MIN_VALUE when empty. */
	public int max() {
		int max = Integer.MIN_VALUE;
		for (int i = 0; i < length(); i++) {
			max = Math.max(max, get(i));
		}
		return max;
	}

	/** Puts the values in ascending order. */
	public void sort() {
		int[] values = asArray();
		java.util.Arrays.sort(values);
		clear();
		for (int value : values) {
			add(value);
		}
	}
}
