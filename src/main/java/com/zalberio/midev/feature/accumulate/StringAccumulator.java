/*
 * Tracks how many STRING values there were, and the smallest and largest of them. accumulate
 * rejects any other type and compares the value with the current bounds before CountAccumulator
 * counts it, so a count of zero marks the first value.
 */
package com.zalberio.midev.feature.accumulate;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.IAttributeValue;
import com.zalberio.midev.feature.util.Compare;
import com.zalberio.midev.feature.util.CompareResult;

/**
 * Counts string values and keeps the smallest and largest of them, compared as Compare does
 * (without regard to case).
 */
public class StringAccumulator extends CountAccumulator implements IMinMaxAccumulator {
	/**
	 * These are references to the callers' strings; Strings are immutable, so no copy is needed,
	 * unlike the AllType bounds in DateTimeAccumulator.
	 */
	private String m_min;
	private String m_max;

	@Override
	public void initialize() {
		super.initialize();
		m_min = null;
		m_max = null;
	}

	@Override
	public boolean isNull() {
		return getCount() == 0;
	}

	@Override
	public void accumulate(IAttributeValue value) {
		if ((value == null) || value.isNull()) {
			return;
		}
		if (value.getDataType() != AttributeType.STRING) {
			throw new IllegalArgumentException("Illegal argument type: " + value.getDataType());
		}
		final String s = value.getString();
		// Because the count rises only at the end of accumulate, the first value sets both bounds,
		// and Compare is never given a null bound.
		if (isNull() || Compare.Compare(s, m_min) == CompareResult.LESS_THAN) {
			m_min = s;
		}
		if (isNull() || Compare.Compare(s, m_max) == CompareResult.GREATER_THAN) {
			m_max = s;
		}
		super.accumulate(value);
	}

	@Override
	public void getMin(IAttributeValue result) {
		// The test is the count, not m_min, and it matches the null result that IMinMaxAccumulator
		// promises for an empty group.
		if (isNull()) {
			result.setNull();
		} else {
			result.setString(m_min);
		}
	}

	@Override
	public void getMax(IAttributeValue result) {
		if (isNull()) {
			result.setNull();
		} else {
			result.setString(m_max);
		}
	}
}
