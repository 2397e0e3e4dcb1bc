package com.zalberio.midev.collections;

/**
 * Miscellaneous utilities for dealing with lists.
 */
public final class ListUtilities {

	/**
	 * Utility class - may not instantiate.
	 */
	private ListUtilities() {
	}

	/**
	 * Returns the index of an item within a list, based on reference equality (==) rather than
	 * value equality (equals()).
	 *
	 * @param	list	the list to search.
	 * @param	item	the item to search for.
	 * @return	the index of the item within the list or -1 if not found.
	 */
	public static <T> int indexOf(Iterable<T> list, T item) {
		int index = 0;

		for (T element : list) {
			// Identity, not equals(): an equal but distinct object is not found, and a null item
			// matches the first null element.
			if (element == item) {
				return index;
			}
			index++;
		}

		return -1;
	}
}
