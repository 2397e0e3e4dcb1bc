/*
 * Returns the elements of the caller's array in index order, one per call to next, ending after
 * the last element.
 */
package com.zalberio.midev.dp.tab.id;

import com.zalberio.midev.util.ArgumentValidator;

import java.util.NoSuchElementException;

public final class IDArrayIterator implements IDIterator {

	//instance variables
	private final int[] m_ids;
	/**
	 * Index of the next element to return; it equals the array length once all have been returned.
	 */
	private int m_index;

	//constructors
	public IDArrayIterator(final int[] _ids) {
		ArgumentValidator.assertNotNullReference("ids", _ids);
		m_ids = _ids;
		m_index = 0;
	}

	//methods
	@Override
	public boolean hasNext() {
		return m_index < m_ids.length;
	}

	@Override
	public int next() {
		if (!this.hasNext())
			throw new NoSuchElementException("No more IDs available.");
		return m_ids[m_index++];
	}
}
