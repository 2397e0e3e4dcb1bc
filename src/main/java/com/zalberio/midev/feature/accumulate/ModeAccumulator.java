/*
 * Counts each distinct non-null value in an insertion-ordered map keyed by deep copies. getMode
 * then scans the map for the highest count.
 */
package com.zalberio.midev.feature.accumulate;

import com.zalberio.midev.feature.IAttributeValue;
import com.zalberio.midev.feature.impl.AllType;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Finds the most frequent non-null value. On a tie the value seen first wins.
 */
public class ModeAccumulator implements ISingleInputAccumulator {
	/**
	 * Insertion order is first-seen order, which the tie rule depends on; putting an existing key
	 * again keeps its place.
	 */
	private final Map<AllType, Integer> m_counts = new LinkedHashMap<AllType, Integer>();

	@Override
	public void initialize() {
		m_counts.clear();
	}

	@Override
	public boolean isNull() {
		return m_counts.isEmpty();
	}

	@Override
	public void accumulate(IAttributeValue value) {
		if ((value == null) || value.isNull()) {
			return;
		}
		AllType at = new AllType();
		at.setValue(value, true);
		Integer count = m_counts.get(at);
		m_counts.put(at, Integer.valueOf(count == null ? 1 : count.intValue() + 1));
	}

	public void getMode(IAttributeValue result) {
		AllType mode = null;
		int best = 0;
		for (Map.Entry<AllType, Integer> entry : m_counts.entrySet()) {
			// The strict comparison keeps the earlier entry on a tie: counts a=2 and b=2 give a.
			if (entry.getValue().intValue() > best) {
				best = entry.getValue().intValue();
				mode = entry.getKey();
			}
		}
		if (mode == null) {
			result.setNull();
		} else {
			result.setValue(mode, false);
		}
	}
}
