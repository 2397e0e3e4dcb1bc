package com.zalberio.midev.feature.accumulate;

import com.zalberio.midev.feature.IAttributeValue;

import java.util.Arrays;

/**
 * The median of the non-null numeric values: the middle value, or the mean of the two middle
 * values when their number is even.
 */
public class MedianAccumulator extends CountAccumulator {
	private double[] m_values = new double[16];

	@Override
	public boolean isNull() {
		return getCount() == 0;
	}

	@Override
	public void accumulate(IAttributeValue value) {
		if ((value == null) || value.isNull()) {
			return;
		}
		if (!value.getDataType().isNumeric()) {
			throw new IllegalArgumentException();
		}
		if (getCount() == m_values.length) {
			m_values = Arrays.copyOf(m_values, m_values.length * 2);
		}
		m_values[getCount()] = value.getDouble();
		super.accumulate(value);
	}

	public void getMedian(IAttributeValue result) {
		final int count = getCount();
		if (count == 0) {
			result.setNull();
			return;
		}
		final double[] sorted = Arrays.copyOf(m_values, count);
		Arrays.sort(sorted);
		final int middle = count / 2;
		result.setDouble((count % 2 == 1) ? sorted[middle] : (sorted[middle - 1] + sorted[middle]) / 2.0);
	}
}
