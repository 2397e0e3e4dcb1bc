package com.zalberio.midev.feature.accumulate;

import com.zalberio.midev.feature.IAttributeValue;

/**
 * The sample standard deviation of the non-null numeric values (divided by n - 1; a single value
 * gives 0).
 */
public class StandardDeviationAccumulator extends CountAccumulator {
	private double m_mean;
	private double m_sumOfSquares;

	@Override
	public void initialize() {
		super.initialize();
		m_mean = 0.0;
		m_sumOfSquares = 0.0;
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
		if (!value.getDataType().isNumeric()) {
			throw new IllegalArgumentException();
		}
		super.accumulate(value);
		// Running mean and sum of squared differences, updated one value at a time.
		final double x = value.getDouble();
		final double delta = x - m_mean;
		m_mean += delta / getCount();
		m_sumOfSquares += delta * (x - m_mean);
	}

	public void getStdDev(IAttributeValue result) {
		if (isNull()) {
			result.setNull();
		} else if (getCount() == 1) {
			result.setDouble(0.0);
		} else {
			result.setDouble(Math.sqrt(m_sumOfSquares / (getCount() - 1)));
		}
	}
}
