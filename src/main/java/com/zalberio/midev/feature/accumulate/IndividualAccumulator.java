package com.zalberio.midev.feature.accumulate;

import com.zalberio.midev.feature.IAttributeValue;
import com.zalberio.midev.feature.impl.AllType;

/**
 * Gives the value of a group only when the group is a single row; a group of several rows has no
 * individual value and gives null.
 */
public class IndividualAccumulator implements ISingleInputAccumulator {
	private final AllType m_value = new AllType();
	private int m_rows;

	@Override
	public void initialize() {
		m_value.setNull();
		m_rows = 0;
	}

	@Override
	public boolean isNull() {
		return (m_rows != 1) || m_value.isNull();
	}

	@Override
	public void accumulate(IAttributeValue value) {
		// Every row counts, also a row whose value is null.
		m_rows++;
		if ((m_rows == 1) && (value != null)) {
			m_value.setValue(value, true);
		}
	}

	public void getValue(IAttributeValue result) {
		if (isNull()) {
			result.setNull();
		} else {
			result.setValue(m_value, false);
		}
	}
}
