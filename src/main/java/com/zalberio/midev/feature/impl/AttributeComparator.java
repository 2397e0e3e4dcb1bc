/*
 * Turns the CompareResult from Compare.Compare into the -1, 0 or 1 that a Comparator returns.
 */
package com.zalberio.midev.feature.impl;

import com.zalberio.midev.feature.IAttributeValue;
import com.zalberio.midev.feature.util.Compare;
import com.zalberio.midev.feature.util.CompareResult;

import java.util.Comparator;

public final class AttributeComparator implements Comparator<IAttributeValue> {

	@SuppressWarnings("unchecked")
	@Override
	public int compare(IAttributeValue lhs, IAttributeValue rhs) {
		CompareResult res = Compare.Compare(lhs, rhs);
		
		switch(res) {
		case LESS_THAN:
			return -1;
		case EQUAL:
			return 0;
		// Any result other than LESS_THAN or EQUAL maps to 1.
		default:
			return 1;
		}
	}
}
