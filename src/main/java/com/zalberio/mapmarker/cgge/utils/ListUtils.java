package com.zalberio.mapmarker.cgge.utils;

import java.util.Collection;
import java.util.List;

/**
 * Null-tolerant list helpers of the geocoding helpers, whose search lists are null when nothing
 * was found.
 */
public final class ListUtils {

	private ListUtils() {
	}

	public static boolean isEmpty(Collection<?> list) {
		return list == null || list.isEmpty();
	}

	/** The first list with the items of the second added; the second when the first is null. */
	public static <T> List<T> addToList(List<T> list, List<T> items) {
		if (list == null) {
			return items;
		}
		if (items != null) {
			list.addAll(items);
		}
		return list;
	}
}
