/*
 * Hands out one shared AttributeComparator instance.
 */
package com.zalberio.midev.feature.impl;

// Holder for Attribute Comparators
public final class AttributeComparatorFactory {

	// Attribute Comparators
	private final static AttributeComparator NULL_LOCALE_PREFS_COMPARATOR = new AttributeComparator();
	
	/**
	 * Returns the same instance on every call; AttributeComparator holds no fields.
	 */
	public static AttributeComparator create() {
		return NULL_LOCALE_PREFS_COMPARATOR;
	}
}
