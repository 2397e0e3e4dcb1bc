/*
 * Tracks how many date and time values there were, and the earliest and latest of them. accumulate
 * rejects any other type, then checks the value against the current bounds with Compare, and only
 * then counts it through CountAccumulator. The count serves as the emptiness test, and initialize
 * resets the count and both bounds.
 */
package com.zalberio.midev.feature.accumulate;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.IAttributeValue;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.feature.util.Compare;
import com.zalberio.midev.feature.util.CompareResult;

import java.util.EnumSet;
import java.util.Set;

/**
 * Counts date and time values and keeps the earliest and latest of them. All values must be of
 * one of the date and time types.
 */
public class DateTimeAccumulator extends CountAccumulator implements IMinMaxAccumulator {
	private static final Set<AttributeType> TYPES = EnumSet.of(AttributeType.DATE, AttributeType.TIME,
			AttributeType.DATE_TIME, AttributeType.DATE_TIME_ZONE, AttributeType.TIMESPAN);

	private final AllType m_min = new AllType();
	private final AllType m_max = new AllType();

	@Override
	public void initialize() {
		super.initialize();
		m_min.setNull();
		m_max.setNull();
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
		if (!TYPES.contains(value.getDataType())) {
			throw new IllegalArgumentException("Illegal argument type: " + value.getDataType());
		}
		// isNull is still true for the first value, because the count rises only at the end of
		// accumulate, so that value sets both bounds; moving super.accumulate earlier would
		// compare against null holders.
		if (isNull() || Compare.Compare(value, m_min) == CompareResult.LESS_THAN) {
			// The value is deep-copied because callers reuse their value holder for the next row.
			m_min.setValue(value, true);
		}
		if (isNull() || Compare.Compare(value, m_max) == CompareResult.GREATER_THAN) {
			m_max.setValue(value, true);
		}
		super.accumulate(value);
	}

	@Override
	public void getMin(IAttributeValue result) {
		// After initialize with no values, m_min is null, so the result is null too.
		result.setValue(m_min, false);
	}

	@Override
	public void getMax(IAttributeValue result) {
		result.setValue(m_max, false);
	}
}
