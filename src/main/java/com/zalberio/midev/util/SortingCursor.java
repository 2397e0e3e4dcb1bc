package com.zalberio.midev.util;

import com.zalberio.midev.data.ICursor;
import com.zalberio.midev.dp.index.btree.BTree;
import com.zalberio.midev.dp.index.btree.BTreeCursor;
import com.zalberio.midev.dp.index.btree.FeatureComparator;
import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.util.AttributeDefinitionCollection;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * One pass sort cursor.
 * @see ICursor
 * @see BTree
 *
 */
public class SortingCursor implements ICursor
{

	/**
	 * Holds the features already returned, in sorted order. previous and rewind replay from here
	 * instead of from the sorted cursor.
	 */
	private final List<IFeature> m_cache = new ArrayList<IFeature>();
	private BTreeCursor<IFeature> m_cursor;
	private AttributeDefinitionCollection m_attributeDefs;
	/**
	 * Counts the features returned so far. The current feature is m_cache.get(m_idx - 1), so 0
	 * means before the first.
	 */
	private int m_idx;

	private final CursorSupport m_CursorSupport;



	/**
	 * Sorting one-pass cursor.
	 * @param cursor to be consumed and sorted
	 * @param attributes sort attributes (by default ascending)
	 */
	public SortingCursor(ICursor cursor, String... attributes)
	{
		this(cursor, attributes, null);
	}


	/**
	 * Sorting one-pass cursor.
	 * @param cursor to be consumed and sorted
	 * @param attributes sort attributes
	 * @param direction sort direction
	 */
	public SortingCursor(ICursor cursor, String[] attributes, OrderByDirection[] direction)
	{
		// validate input arguments
		ArgumentValidator.assertNotNullReference("cursor", cursor);
		ArgumentValidator.assertNotNullReference("attributes", attributes);
		// A disposed source or an empty attribute list is rejected with IllegalStateException
		// before anything is read.
		if (cursor.isDisposed())
		{
			throw new IllegalStateException();
		}
		if (attributes.length == 0)
		{
			throw new IllegalStateException();
		}

		// consume and sort into BTreeCursor
		m_cursor = consumeAndSort(cursor, validateOrderBy(cursor, attributes, direction));
		m_CursorSupport = new CursorSupport(this);
	}


	/**
     * {@inheritDoc}
     */
    public AttributeDefinitionCollection getAttributeDefinitions()
    {
    	m_CursorSupport.assertNotDisposed();
        return m_attributeDefs;
    }


	/**
     * {@inheritDoc}
     */
	public boolean isScrollable()
    {
		m_CursorSupport.assertNotDisposed();
    	return true;
    }


	/**
     * {@inheritDoc}
     */
	public boolean hasPrevious()
    {
		m_CursorSupport.assertNotDisposed();
		// As in a list iterator, previous gives the feature that next returned last. After three
		// next calls m_idx is 3, and previous returns the third feature and leaves m_idx at 2.
		return m_idx > 0;
    }


	/**
     * {@inheritDoc}
     */
    public IFeature previous()
    {
		m_CursorSupport.assertHasPrevious();
		m_idx--;
		return m_cache.get(m_idx);
    }


	/**
     * {@inheritDoc}
     */
    public boolean isRewindable()
    {
		m_CursorSupport.assertNotDisposed();
		return true;
    }


	/**
     * {@inheritDoc}
     */
    public void rewind()
    {
		m_CursorSupport.assertNotDisposed();
    	// Only the position is reset. The cache stays, so the following next calls replay it.
    	m_idx = 0;
    }


	/**
     * {@inheritDoc}
     */
    public IFeature next()
    {
		m_CursorSupport.assertHasNext();
		// Reads from the sorted cursor only once the cache is used up.
		if (m_idx == m_cache.size())
		{
			m_cache.add(m_cursor.next());
		}

		m_idx++;
		return m_cache.get(m_idx-1);
    }

	/**
     * Delegates to m_CursorSupport
     */
	public boolean isDisposed()
	{
		return m_CursorSupport.isDisposed();
	}

    /**
     * {@inheritDoc}
     */
    public void remove()
    {
		m_CursorSupport.assertNotDisposed();
		throw new UnsupportedOperationException();
    }


	/**
     * {@inheritDoc}
     */
	public void dispose()
    {
		m_CursorSupport.setDisposed(true);
		m_cache.clear();
		m_cursor = null;
    }


	/**
     * {@inheritDoc}
     */
	public boolean isTransient()
    {
		m_CursorSupport.assertNotDisposed();
		return false;
    }


	/**
     * {@inheritDoc}
     */
	public boolean hasNext()
    {
		m_CursorSupport.assertNotDisposed();

		// check if cache still has something or there is one in inner cursor's hasNext
		return (m_idx < m_cache.size() || m_cursor.hasNext());
    }


	private Comparator<IFeature> validateOrderBy(ICursor innerCursor, String[] attributes, OrderByDirection[] direction)
	{
		// direction can be shorter then attributes

		// internal storage always keep order by (offset and direction)
		int[] sortAttributeOffset = new int[attributes.length];
		OrderByDirection[] sortDirection = new OrderByDirection[attributes.length];

		int offset;
		int idx = 0;
		AttributeDefinitionCollection cursorAttributes = innerCursor.getAttributeDefinitions();

		for(String attribute : attributes)
		{
			// try to locate attribute by name
			offset = cursorAttributes.indexOf(attribute);
			// Names are tried before positions, so a column literally named "2" wins over the
			// second column.
			if (offset < 0)
			{
				// try number
				try
				{
					// Numbers are 1-based: "3" selects offset 2, and "0" gives -1, which the range
					// check below rejects.
					offset = Integer.parseInt(attribute) - 1;
				}
				catch(Exception e)
				{
					// nah this is not a number
					offset = -1;
				}
			}

			// validate offset
			if ( ( offset < 0 ) || (offset >= cursorAttributes.size()) )
			{
				// we failed to identify attribute in cursor description
				throw new NoSuchElementException();
			}
			sortAttributeOffset[idx] = offset;

			// default direction is ascending
			sortDirection[idx] = OrderByDirection.ASCENDING;

			// is direction specified?
			if ( ( direction != null ) && (direction.length > idx ) )
			{
				OrderByDirection dir = direction[idx];

				// is direction valid?
				if ( dir != null)
				{
					sortDirection[idx] = dir;
				}
			}

			idx++;
		}

		return new FeatureComparator(sortAttributeOffset, sortDirection);
	}


	private BTreeCursor<IFeature> consumeAndSort(ICursor innerCursor, Comparator<IFeature> comparator)
	{
		// create BTree for feature sorting (BTree can be also used for sorting, see FeatureComparator)
		BTree<IFeature> btree = new BTree<IFeature>(comparator);

		// copy attribute descriptions
		List<IAttributeDefinition> attributeDefinitions = innerCursor.getAttributeDefinitions().toList();

		// consume and pick features for sorting
		try
		{
			// The inner cursor is disposed even when reading or adding fails. This cursor takes
			// ownership of it.
			while(innerCursor.hasNext())
			{
				IFeature feature = innerCursor.next();
				// Transient features are stored as copies, since the tree keeps them after the
				// inner cursor moves on.
				btree.add(feature.isTransient() ? feature.getCopy() : feature);
			}
		}
		finally
		{
			// dispose inner cursor
			innerCursor.dispose();
		}

		// Built from the list taken before the loop, because the inner cursor is already disposed
		// at this point.
		m_attributeDefs = new AttributeDefinitionCollection(attributeDefinitions);
		// The tree is traversed ascending. The direction of each attribute is already applied by
		// the comparator.
		return btree.search(OrderByDirection.ASCENDING);
	}
}
