package com.zalberio.midev.feature.accumulate;

import com.zalberio.midev.feature.IAttributeValue;
import com.zalberio.midev.feature.impl.AllType;

/**
 * Gives the value shared by all the non-null values, or null as soon as two of them differ.
 */
public class SameAccumulator implements ISingleInputAccumulator {
	private AllType m_value = null;
	private boolean m_differs = false;

	@Override
	public void initialize() {
		m_value = null;
		m_differs = false;
	}

	@Override
	public boolean isNull() {
		return m_differs || (m_value == null);
	}

	@Override
	public void accumulate(IAttributeValue value) {
		if ((value == null) || value.isNull() || m_differs) {
			return;
		}
		AllType at = new AllType();
		at.setValue(value, true);
		if (m_value == null) {
			m_value = at;
		} else if (!m_value.equals(at)) {
			m_differs = true;
		}
	}

	public void getSame(IAttributeValue result) {
		if (isNull()) {
			result.setNull();
		} else {
			result.setValue(m_value, false);
		}
	}
}
