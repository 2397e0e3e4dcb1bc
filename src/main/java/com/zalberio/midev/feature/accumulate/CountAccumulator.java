package com.zalberio.midev.feature.accumulate;

import com.zalberio.midev.feature.IAttributeValue;

/**
 * Counts the non-null values. A count is never null: with no values it is zero.
 */
public class CountAccumulator implements ISingleInputAccumulator {
	private int m_count;

	@Override
	public void initialize() {
		m_count = 0;
	}

	@Override
	public boolean isNull() {
		return false;
	}

	@Override
	public void accumulate(IAttributeValue value) {
		if ((value != null) && !value.isNull()) {
			m_count++;
		}
	}

	/**
	 * @return the number of non-null values accumulated.
	 */
	public int getCount() {
		return m_count;
	}

	public void getCount(IAttributeValue result) {
		result.setInt(m_count);
	}
}
