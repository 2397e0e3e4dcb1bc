package com.zalberio.midev.language.misql.function;

import com.zalberio.midev.collections.MultiValueMap;
import com.zalberio.midev.language.misql.FunctionSignature;
import com.zalberio.midev.util.ArgumentValidator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/** Map of FunctionSignature objects. */
public class FunctionCollection<T extends AbstractFunction>
{
	/** list of all functions */
	private final List<T> m_functionList;
	/** map of function name to FunctionSignature list */
	private final MultiValueMap<String, FunctionSignature> m_map;

	/**
	 * Constructor.
	 *
	 * @param size expected size of the map.  Should be equal to or a bit larger than
	 * the number of distinct keys to enter.
	 */
	public FunctionCollection(final int size)
	{
		// The list keeps functions in insertion order. The map groups their signatures by name.
		m_functionList = new ArrayList<T>(size);
		m_map = new MultiValueMap<String, FunctionSignature>(size);
	}

	/**
	 * Adds the function to this collection.
	 *
	 * @param abstractFunction the function to add
	 */
	public void add(final T abstractFunction)
	{
		m_functionList.add(abstractFunction);
		for ( FunctionSignature signature : abstractFunction.getSignatures() )
		{
			// Names are stored lowercased so that get can ignore case. Overloads, and functions
			// sharing a name, accumulate under one key rather than replacing each other.
			m_map.put(signature.getName().toLowerCase(), signature);
		}
	}

	/**
	 * Gets the FunctionSignature objects registered under the given
	 * function name, ignoring case.
	 *
	 * @param name name of the function
	 * @return list of FunctionSignature objects
	 */
	public List<FunctionSignature> get(final String name)
	{
		// A null name is rejected before it is lowercased.
		ArgumentValidator.assertNotNullReference("name", name);
		return m_map.get(name.toLowerCase());
	}

	/**
	 * Returns an iterator of the functions in this collection
	 *
	 * @return an iterator of the functions in this collection
	 */
	public Iterator<T> iterator()
	{
		// Callers can iterate but cannot remove functions through this iterator.
		return Collections.unmodifiableList(m_functionList).iterator();
	}
}
