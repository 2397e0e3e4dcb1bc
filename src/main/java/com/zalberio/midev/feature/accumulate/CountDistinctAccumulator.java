package com.zalberio.midev.feature.accumulate;

import com.zalberio.midev.feature.IAttributeValue;
import com.zalberio.midev.feature.impl.AllType;

import java.util.HashSet;
import java.util.Set;

/**
 * Counts the different non-null values, as told apart by Compare (AllType equality).
 */
public class CountDistinctAccumulator implements ISingleInputAccumulator {
	private final Set<AllType> m_values = new HashSet<AllType>();

	@Override
	public void initialize() {
		m_values.clear();
	}

	@Override
	public boolean isNull() {
		return false;
	}

	@Override
	public void accumulate(IAttributeValue value) {
		if ((value == null) || value.isNull()) {
			return;
		}
		// A deep copy, since callers reuse their value holder for the next row.
		AllType at = new AllType();
		at.setValue(value, true);
		m_values.add(at);
	}

	public void getDistinctCount(IAttributeValue result) {
		result.setInt(m_values.size());
	}
}
