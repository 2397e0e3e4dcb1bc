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
}
