package com.zalberio.mapmarker.cgge.utils;

import com.zalberio.mapmarker.cgge.address.AddressWord;

/**
 * Helpers for arrays of address words.
 */
public class ArrayUtils {

	private ArrayUtils() {
	}

	/** The words of the first array followed by those of the second. */
	public static AddressWord[] combineArrays(AddressWord[] first, AddressWord[] second) {
		AddressWord[] combined = new AddressWord[AddressWordArray.size(first) + AddressWordArray.size(second)];
		for (int i = 0; i < AddressWordArray.size(first); i++) {
			combined[i] = first[i];
		}
		for (int i = 0; i < AddressWordArray.size(second); i++) {
			combined[AddressWordArray.size(first) + i] = second[i];
		}
		return combined;
	}
}
