package com.zalberio.midev.util;

import com.zalberio.midev.data.ICursor;
import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.util.AttributeDefinitionCollection;

import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * This is a simple implementation of {@link ICursor} that will aggregate behaviour of multiple cursors.
 * The cursors specified at construction time will be read in order.  All of the aggregated
 * cursors must have the same attributes.
 *
 */
public class MultiCursor implements ICursor
{
	/**
	 * Initial cursor description.
	 */
	private final AttributeDefinitionCollection m_attributeDefinitionList;

	/**
	 * List of cursors aggregated by this cursor.
	 */
	private final List<ICursor> m_cursorList;

	/**
	 * Iterator used for cursor aggregation.
	 */
	private final Iterator<ICursor> m_cursorIterator;

	/**
	 * Current cursor we are reading features from.
	 */
	private ICursor m_currentCursor;

	/**
	 * Current feature.
	 */
	private IFeature m_currentFeature;

	/**
	 * Cursor state flags.
	 */
	private boolean m_isDisposed = false, m_isDone;


	/**
	 * Creates a cursor that is aggregation of other cursors.
	 * @param attributeDefinitionList feature description for returned cursor
	 * @param cursorList cursors to aggregate
	 */
	public MultiCursor(AttributeDefinitionCollection attributeDefinitionList, List<ICursor> cursorList)
    {
	    m_attributeDefinitionList = attributeDefinitionList;
	    m_cursorList = cursorList;
	    m_cursorIterator = cursorList.iterator();
	    // An empty cursor list leaves this cursor done from the start with no current feature, so
	    // hasNext returns false and next throws NoSuchElementException.
	    if(m_cursorIterator.hasNext())
	    {
	    	m_currentCursor = m_cursorIterator.next();
	    	// Must be cleared before calling _next, which throws if the cursor is done.
	    	m_isDone = false;
	    	// Reads one feature ahead. hasNext depends on this look-ahead being filled.
	    	_next();
	    }
	    else
	    {
	    	m_isDone = true;
	    }
    }


	// --- Feature result descriptation

	/**
	 * Returns feature result definition for this cursor.
	 * @return cursor result description
	 */
	public AttributeDefinitionCollection getAttributeDefinitions()
    {
	    return m_attributeDefinitionList;
    }


	// --- Behaviour properties

	/**
	 * This cursor is not scrollable.
	 * @return false
	 */
	public boolean isScrollable()
    {
	    return false;
    }

	/**
	 * This cursor is not scrollable.
	 * @throws UnsupportedOperationException - this implementation does not support scrolling
	 */
	public boolean hasPrevious()
    {
	    throw new UnsupportedOperationException();
    }

	/**
	 * This cursor is not scrollable.
	 * @throws UnsupportedOperationException - this implementation does not support scrolling
	 */
	public IFeature previous()
    {
	    throw new UnsupportedOperationException();
    }

	/**
	 * At this point we don't support cursor rewinding.
	 * @return false
	 */
	public boolean isRewindable()
    {
	    return false;
    }

	/**
	 * At this point we don't support cursor rewinding.
	 */
	public void rewind()
    {
	    throw new UnsupportedOperationException();
    }


	// ---- Access to data

	/**
	 * Returns true if there are farther features to be read.
	 * @return true if there are more features to be read
	 */
	public boolean hasNext()
    {
	    // The look-ahead feature is the end marker. Null means every child cursor has been read to
	    // its end.
	    return m_currentFeature != null;
    }

	/**
	 * Gets next feature from child cursors.
	 * @return next feature
	 * @throws NoSuchElementException if cursor end is reached
	 */
	public IFeature next()
    {
		assertNotDone();
		// Keep the look-ahead before _next overwrites it with the following feature.
		IFeature result = m_currentFeature;
		_next();
	    return result;
    }

	/**
	 * Advances to next aggregated cursor if necessary.
	 */
	private void _next()
	{
		assertNotDone();
		if(m_currentCursor.hasNext())
		{
			m_currentFeature = m_currentCursor.next();
		}
		else if(m_cursorIterator.hasNext())
		{
			// Empty child cursors are skipped by recursion, one call level for each consecutive
			// empty cursor.
			m_currentCursor = m_cursorIterator.next();
			_next();
		}
		else
		{
			// Clearing the feature makes hasNext false, and setting done makes any further next
			// throw.
			m_currentFeature = null;
			m_isDone = true;
		}
	}


	/**
	 * Removing features from this cursor is not supported.
	 * @throws UnsupportedOperationException - this operation is not supported
	 */
	public void remove()
    {
	    throw new UnsupportedOperationException();
    }


	/**
	 * Disposes all aggregate cursors and this cursor.
	 */
	public void dispose()
    {
		// Every child is disposed, including those already read to the end.
		for (ICursor c : m_cursorList)
        {
	        c.dispose();
        }
		m_isDisposed = true;
		m_isDone = true;
    }

	/**
	 * Returns true if cursor is disposed (cursor is unusable).
	 * @return true if cursor is disposed
	 */
	public boolean isDisposed()
    {
	    return m_isDisposed;
    }

	/**
	 * This cursor is not "creating" features
	 * @return false
	 */
	public boolean isTransient()
    {
	    return false;
    }


	// private helper methods

	/**
	 * Asserts that this cursor is not done
	 */
	private void assertNotDone()
	{
		if(m_isDone)
		{
			throw new NoSuchElementException();
		}
	}

}
