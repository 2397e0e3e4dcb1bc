package com.zalberio.midev.feature.accumulate;

import com.zalberio.midev.feature.IAttributeValue;

/**
 * The weighted average sum(value) / sum(weight), where each value comes already multiplied by its
 * weight. Pairs with a null value or weight are skipped.
 */
public class WeightedAverageAccumulator {
	private double m_sumOfValues;
	private double m_sumOfWeights;
	private int m_count;

	public void initialize() {
		m_sumOfValues = 0.0;
		m_sumOfWeights = 0.0;
		m_count = 0;
	}

	public boolean isNull() {
		return (m_count == 0) || (m_sumOfWeights == 0.0);
	}

	public void accumulate(IAttributeValue value, IAttributeValue weight) {
		if ((value == null) || value.isNull() || (weight == null) || weight.isNull()) {
			return;
		}
		m_sumOfValues += value.getDouble();
		m_sumOfWeights += weight.getDouble();
		m_count++;
	}

	public void getWtAvg(IAttributeValue result) {
		if (isNull()) {
			result.setNull();
		} else {
			result.setDouble(m_sumOfValues / m_sumOfWeights);
		}
	}
}
