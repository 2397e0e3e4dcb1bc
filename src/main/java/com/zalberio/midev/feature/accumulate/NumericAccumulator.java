/*
 * Keeps a running minimum, maximum and sum of numeric values, and uses the inherited count for the
 * null test and the average. Null values are skipped without being counted.
 */
package com.zalberio.midev.feature.accumulate;

import com.zalberio.midev.feature.IAttributeValue;

/**
 * A numeric accumulator, for calculating sums,
 * averages, minimums, maximums, etc.
 */
public class NumericAccumulator extends CountAccumulator
 implements IMinMaxAccumulator {
	private double m_sum;
	private double m_min;
	private double m_max;

	@Override
	public void initialize() {
		super.initialize();
	}

	@SuppressWarnings("unused")
    @Override
	public boolean isNull() {
		return this.getCount() == 0;
	}

	@Override
	public void accumulate(IAttributeValue value) {
		if ((value == null) || value.isNull()) {
			return;
		}
		if (!value.getDataType().isNumeric()) {
			throw new IllegalArgumentException();
		}
		final double dblVal = value.getDouble();
		// This check must run before super.accumulate() raises the count, so that the first value
		// seeds min, max and sum instead of being compared with stale fields.
		if (isNull()) {
			m_min = dblVal;
			m_max = dblVal;
			m_sum = dblVal;
		} else {
			m_min = Math.min(m_min, dblVal);
			m_max = Math.max(m_max, dblVal);
			m_sum += dblVal;
		}

		// Raises the inherited count, which getAvg() divides by and isNull() tests.
		super.accumulate(value);
	}

	@Override
	public void getMin(IAttributeValue result) {
		if (isNull()) {
			result.setNull();
		} else {
			result.setDouble(m_min);
		}
	}

	@Override
	public void getMax(IAttributeValue result) {
		if (isNull()) {
			result.setNull();
		} else {
			result.setDouble(m_max);
		}
	}

	public void getRange(IAttributeValue result) {
		if (isNull()) {
			result.setNull();
		} else {
			// For example, values 2 and 5 give a range of 3.0.
			result.setDouble(m_max - m_min);
		}
	}

	@SuppressWarnings("unused")
	public void getSum(IAttributeValue result) {
		if (isNull()) {
			result.setNull();
		} else {
			result.setDouble(m_sum);
		}
	}

	@SuppressWarnings("unused")
	public void getAvg(IAttributeValue result) {
		if (isNull()) {
			result.setNull();
		} else {
			// For example, values 2 and 4 give 6 / 2 = 3.0.
			result.setDouble(m_sum / getCount());
		}
	}
}
