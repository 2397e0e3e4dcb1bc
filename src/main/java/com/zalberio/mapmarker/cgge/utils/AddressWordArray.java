package com.zalberio.mapmarker.cgge.utils;

import com.zalberio.mapmarker.cgge.address.AddressWord;

/**
 * Null-safe helpers for arrays of address words.
 */
public class AddressWordArray {

	private AddressWordArray() {
	}

	public static void arraycopy(AddressWord[] src, int srcPos, AddressWord[] dest, int destPos, int length) {
		System.arraycopy(src, srcPos, dest, destPos, length);
	}

	/** The length of the array, 0 for null. */
	public static int size(AddressWord[] words) {
		return words == null ? 0 : words.length;
	}
}
