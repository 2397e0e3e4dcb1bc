package com.zalberio.midev.feature.accumulate;

import com.zalberio.midev.feature.IAttributeValue;

/**
 * An accumulator that folds a stream of single attribute values into an aggregate.
 */
public interface ISingleInputAccumulator {

	/**
	 * Clears the accumulator, ready for a new group of values.
	 */
	public void initialize();

	/**
	 * @return true when the aggregate has no value (e.g. nothing but nulls was accumulated).
	 */
	public boolean isNull();

	/**
	 * Adds one value; null values are ignored unless the accumulator says otherwise.
	 */
	public void accumulate(IAttributeValue value);
}
