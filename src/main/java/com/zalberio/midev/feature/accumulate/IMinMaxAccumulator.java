package com.zalberio.midev.feature.accumulate;

import com.zalberio.midev.feature.IAttributeValue;

/**
 * An accumulator that keeps the smallest and largest of the values.
 */
public interface IMinMaxAccumulator extends ISingleInputAccumulator {

	/**
	 * Writes the smallest value accumulated into result, or null when there is none.
	 */
	public void getMin(IAttributeValue result);

	/**
	 * Writes the largest value accumulated into result, or null when there is none.
	 */
	public void getMax(IAttributeValue result);
}
