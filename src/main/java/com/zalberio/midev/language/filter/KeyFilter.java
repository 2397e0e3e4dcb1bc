package com.zalberio.midev.language.filter;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * A Key Filter is effectively a Query Ahead filter. Very simply this filter adds a list of required keys to the filter
 * which will be returned by the query and some data from these features will then be retrieved.
 *
 */
public final class KeyFilter implements IFilter
{
    /**
     * This is the list of key values to be retrieved by a KeyFilter.
     */
	private final Set<String> m_keyList;

    /**
     * Create a KeyFilter with the given list of keys.
     * @param keyList the keys to be retrieved by the KeyFilter.
     */
	public KeyFilter(
                     Collection<String> keyList)
	{
		// The keys are copied into a new set. Duplicates collapse, order is not kept, and later
		// changes to the caller's collection are not seen. A null collection throws
		// NullPointerException.
		m_keyList = Collections.unmodifiableSet(new HashSet<String>(keyList));
	}

    /**
     * Create a KeyFilter with the given list of keys.
     * @param keyList the keys to be retrieved by the KeyFilter.
     */
	public KeyFilter(
                     String... keyList)
	{
		// Arrays.asList only wraps the array; the copy made by the other constructor is what
		// detaches it from the caller.
		this(Arrays.asList(keyList));
	}

    /**
     * Gets the list of keys specified by this filter.
     * @return A Set of strings representing the keys to be retrieved by a query using this filter.
     */
	public Set<String> getKeyList()
	{
		// The returned set is unmodifiable, so callers cannot change the keys.
		return m_keyList;
	}

    /**
     * KeyFilter is not spatial.
     * @return false
     */
	public boolean isSpatial()
	{
		return false;
	}
}
