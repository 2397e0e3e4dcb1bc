package com.zalberio.midev.dp.tab.id;

import com.zalberio.midev.util.ArgumentValidator;

import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * This class is an IDIterator that delegates to more than one other IDIterator.
 * The first IDIterator is accessed linearly until exhausted. Then the
 * following IDIterator is accessed linearly until exhausted and so on.
 * 
 */
public final class IDIteratorIterator implements IDIterator {

	//instance variables
	private Iterator<IDIterator> m_iterator;
	private IDIterator m_currentIterator;

	//constructors
	/**
	 * Constructs the IDIteratorIterator.
	 * 
	 * @param idIterators A list of IDIterators to iterate over.
	 */
	public IDIteratorIterator(final List<IDIterator> idIterators) {
		ArgumentValidator.assertNotEmpty("idIterators", idIterators);
		m_iterator = idIterators.iterator();
		// The list must not be empty, because the first iterator is taken at once.
		m_currentIterator = m_iterator.next();
	}

	//methods
	@Override
	public boolean hasNext() {
		boolean bHasNext = m_currentIterator.hasNext();
		if (!bHasNext && m_iterator.hasNext()) {
			m_currentIterator = m_iterator.next();
			// Recursing skips any run of empty iterators until one has an ID or the list is used
			// up.
			bHasNext = this.hasNext();
		}
		return bHasNext;
	}

	@Override
	public int next() {
		// Calling hasNext first moves m_currentIterator onto an iterator that still has an ID.
		if (!this.hasNext()) {
			throw new NoSuchElementException("No more IDs available.");
		}
		return m_currentIterator.next();
	}
}
