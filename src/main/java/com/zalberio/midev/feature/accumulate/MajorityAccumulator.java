/*
 * Counts each non-null accumulated value and reports the one held by strictly more than half of
 * them, or null when none is. accumulate() updates a map of counts and marks the cached answer
 * stale; getMajority() and isNull() both call calculateMajority(), which recomputes the answer
 * only when it is stale. initialize() clears all counts, the total and the cached answer.
 */
package com.zalberio.midev.feature.accumulate;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.IAttributeValue;
import com.zalberio.midev.feature.impl.AllType;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Accumulates values and determines the value that occurs in more than
 * half of the accumulated non-null values, if any.
 */
public class MajorityAccumulator implements ISingleInputAccumulator {
	
	/**
	 * Maps each distinct value, as an AllType key, to how many times it was accumulated; grouping
	 * depends on AllType key equality.
	 */
	private final Map<AllType,Integer> m_majorityMap = new HashMap<AllType,Integer>();
	
	private AllType m_majority = null;
	private boolean m_recalculate = true;
	private int m_totalCount;
	/**
	 * Only values of these types are accepted; any other type makes accumulate() throw.
	 */
	private static final Set<AttributeType> m_attributeTypes = EnumSet.of(
			AttributeType.DOUBLE, AttributeType.DBASE_DECIMAL, AttributeType.FLOAT,
			AttributeType.BYTE, AttributeType.CHAR,
			AttributeType.INTEGER, AttributeType.SHORT_INTEGER, AttributeType.LONG_INTEGER,
			AttributeType.STRING, AttributeType.DATE, AttributeType.DATE_TIME, AttributeType.DATE_TIME_ZONE,
			AttributeType.TIME, AttributeType.TIMESPAN);
	
	public MajorityAccumulator() {
        
	}

	@SuppressWarnings("unused")
	public void getMajority(IAttributeValue result) {
		calculateMajority();
		if (m_majority == null) {
			result.setNull();
		} else {
			result.setValue(m_majority, false);
		}
	}

	@Override
	public void initialize() {
		m_majorityMap.clear();
		m_totalCount = 0;
		m_majority = null;
		m_recalculate = true;
	}

	@SuppressWarnings("unused")
	@Override
	public boolean isNull() {
		calculateMajority();
		return m_majority == null;
	}

	@Override
	public void accumulate(IAttributeValue value) {
		// Any call marks the cached majority stale, including one with a null value that adds
		// nothing.
		if (!m_recalculate) {
			m_recalculate = true;
		}
		if ((value == null) || value.isNull()) {
			return;
		}
		if (!m_attributeTypes.contains(value.getDataType())) {
			throw new IllegalArgumentException("Illegal argument type: " + value.getDataType());
		}
		// A new AllType key is built for each value, so equal values share one count entry.
		AllType at = new AllType();
		at.setValue(value, false);
		Integer counter = m_majorityMap.get(at);
		if (counter != null) {
			m_majorityMap.put(at, Integer.valueOf(++counter));
		} else {
			m_majorityMap.put(at, Integer.valueOf(1));
		}
		m_totalCount++;
	}

	private void calculateMajority() {
		if (m_recalculate) {
			m_majority = null;
			m_recalculate = false;
			// A majority needs a count above total/2: with 5 values it needs 3, and with 4 values
			// it also needs 3.
			int halfCount = m_totalCount / 2;
			int sumOccurences = 0;
			for (Map.Entry<AllType, Integer> element : m_majorityMap.entrySet()) {
				int count = element.getValue().intValue();
				sumOccurences += count;
				// For example, A, A, B gives a total of 3 and a half of 1, so A (count 2) wins; A,
				// B gives a half of 1 and no winner.
				if (count > halfCount) {
					m_majority = element.getKey();
					return;
				} else if (sumOccurences > halfCount) {
					// no remaining value can occur more than half of the time
					return;
				}
			}
		}
	}

}
