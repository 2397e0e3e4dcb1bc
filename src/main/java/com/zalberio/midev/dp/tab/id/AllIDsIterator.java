package com.zalberio.midev.dp.tab.id;

import com.zalberio.midev.util.ArgumentValidator;

import java.util.NoSuchElementException;

/**
 * This is an IDIterator class that returns all IDs between 1 and a certain value.
 * 
 */
public final class AllIDsIterator implements IDIterator {

	//instance variables
	private final int m_count;
	/**
	 * This stores the next ID to return from the iterator.
	 */
	private int m_currentId;

	//methods
	/**
	 * Constructs the IDIterator.
	 * 
	 * @param count Includes IDs up to this value. Lower value is 1.
	 */
	public AllIDsIterator(final int count) {
		// Count must be at least 1, so the iterator is never empty; count 3 yields 1, 2, 3.
		ArgumentValidator.assertNotOutOfRangeMinimum("count", count, 1.0);
		this.m_count = count;
		this.m_currentId = 1;
	}

	@Override
	public boolean hasNext() {
		return m_currentId <= m_count;
	}

	@Override
	public int next() {
		if (!this.hasNext()) {
			throw new NoSuchElementException("No more IDs available.");
		}
		// Returns the current ID, then moves past it.
		return this.m_currentId++;
	}
}
