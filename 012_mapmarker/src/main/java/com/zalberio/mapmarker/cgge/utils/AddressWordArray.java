package com.zalberio.mapmarker.cgge.utils;

import com.zalberio.mapmarker.cgge.address.AddressWord;

/**
 * Null-safe helpers for arrays of address words.
 */
public class AddressWordArray {

	private AddressWordArray() {
	}

	/** The length of the array, 0 for null. */
	public static int size(AddressWord[] words) {
		return words == null ? 0 : words.length;
	}
}
