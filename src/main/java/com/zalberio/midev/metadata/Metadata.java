package com.zalberio.midev.metadata;

import com.zalberio.midev.util.ArgumentValidator;
import com.zalberio.midev.util.MapInfoRuntimeException;
import com.zalberio.midev.util.PublicAPI;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * Tree of key/value nodes addressed by keys delimited with "\\".
 */
@PublicAPI
public class Metadata implements Serializable, Iterable<Metadata>
{
	//////////////////////////////////////////////////////////////////////////////////////////////////
	// Common
	//////////////////////////////////////////////////////////////////////////////////////////////////

	public static final String DELIMITER = "\\";

	/**
	 * Insertion order is kept and duplicate keys are allowed. equals compares children pairwise in
	 * this order.
	 */
	private final List<Metadata> m_children = new ArrayList<Metadata>();

	/**
	 * m_unmodifiableMetadata
	 */
	private Metadata m_unmodifiableMetadata;

	/**
	 * m_key
	 */
	private String m_key = "";

	/**
	 * m_value
	 */
	private String m_value = "";

	/**
	 * constructor.
	 */
	public Metadata ()
	{
		m_key = "";
	}

	/**
	 * constructor
	 *
	 * @param key
	 */
	public Metadata (String key)
	{
		setKey (key);
	}

	/**
	 * constructor.
	 *
	 * @param key
	 * @param value
	 */
	public Metadata (String key, String value)
	{
		this (key);
		setValue (value);
	}

	/**
	 * @param o
	 * @return true if key, value and children are equal.
	 */
	public boolean equals (final Object o)
	{
		if (this == o) return true;
		if (o == null) return false;
		if (!(o instanceof Metadata)) return false;
		final Metadata rhs = (Metadata) o;
		if (!getKey ().equals (rhs.getKey ())) return false;
		if (!getValue ().equals (rhs.getValue ())) return false;
		if (getNumberChildren () != rhs.getNumberChildren ()) return false;
		Iterator<Metadata> myChildren = getMetadataIterator ();
		Iterator<Metadata> rhsChildren = rhs.getMetadataIterator ();
		while (myChildren.hasNext ())
		{
			if (!(myChildren.next ().equals (rhsChildren.next ()))) return false;
		}
		return true;
	}

	/**
	 * @return this object's hash code
	 */
	public int hashCode ()
	{
		// Only key and value are hashed. Equal nodes always share both, so this agrees with
		// equals. Key comparison here is case-sensitive, unlike path lookup.
		return m_key.hashCode () + m_value.hashCode ();
	}

	/**
	 * @return This node and children paths and values.
	 */
	public String toString ()
	{
		return "Metadata{" +
		       "m_children=" + m_children +
		       ", m_unmodifiableMetadata=" + m_unmodifiableMetadata +
		       ", m_key='" + m_key + '\'' +
		       ", m_value='" + m_value + '\'' +
		       '}';
	}

	/**
	 * @param key
	 * @return the tokens of the key delimitted by "\\".
	 */
	public static String[] tokenizeKey (String key)
	{
		if ((key == null) || (key.length () == 0))
		{
			return new String[0];
		}

		// StringTokenizer drops empty tokens, so leading, trailing or doubled delimiters add no
		// components, e.g. \a\\b gives [a, b]. A key made only of delimiters gives no tokens.
		StringTokenizer tokenizer = new StringTokenizer (key, DELIMITER);
		final int       nTokens = tokenizer.countTokens ();
		int             i = 0;
		final String[]  strings = new String[nTokens];
		while (tokenizer.hasMoreTokens ())
		{
			String token = tokenizer.nextToken ();
			strings[i++] = token;
		}
		return strings;
	}

	/**
	 * @param key
	 * @return true if the key contains the delimeter "\\".
	 */
	public static boolean containsDelimiter (String key)
	{
		if ((key == null) || (key.length () == 0))
		{
			return false;
		}
		// Each character of DELIMITER counts as a delimiter, matching how StringTokenizer treats
		// it.
		for (int i = 0; i < DELIMITER.length (); i++)
		{
			char ch = DELIMITER.charAt (i);
			if (key.indexOf (ch) >= 0)
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * @param key
	 * @return true if the key starts with the delimeter "\\".
	 */
	private static boolean startsWithDelimiter (String key)
	{
		if ((key == null) || (key.length () == 0))
		{
			return false;
		}
		final char ch = key.charAt (0);
		return DELIMITER.indexOf (ch) >= 0;
	}

	/**
	 * @param node
	 * @param componentKeys
	 * @param keyLevel
	 * @param metadataPath
	 * @return A value less than componentKeys.length indicates the deepest matching element for the specified key.
	 */
	private static int analyzeKey (final Metadata node, final String[] componentKeys, int keyLevel, final List<Metadata> metadataPath)
	{
		// Descends into the first child whose key matches case-insensitively and never tries later
		// siblings with the same key. Nodes are inserted at index 0 while unwinding, so
		// metadataPath ends up ordered from the top down.
		for (final Metadata childNode : node)
		{
			if (childNode.getKey ().compareToIgnoreCase (componentKeys[keyLevel]) == 0)
			{
				keyLevel++;
				if (keyLevel == componentKeys.length)
				{
					// Reached bottom of string array. If path specified, add node to ArrayList, then return current key path level
					if (metadataPath != null)
					{
						metadataPath.add (0, childNode);
					}

					return keyLevel;
				}
				else
				{
					final int matchLevel = analyzeKey (childNode, componentKeys, keyLevel, metadataPath);

					// Add child node to ArrayList
					if (metadataPath != null)
					{
						metadataPath.add (0, childNode);
					}

					return matchLevel;
				}
			}
		}

		// No child matched, so the depth reached so far is returned unchanged.
		return keyLevel;
	}

	/**
	 * @param key
	 * @param componentKeys
	 * @param m
	 * @param metadataPath
	 * @return the number of matched key components
	 */
	private static int analyzeKey (String key, String[] componentKeys,
	                               final Metadata m, final List<Metadata> metadataPath)
	{
		if (metadataPath != null) metadataPath.clear ();

		if (componentKeys.length == 0) return 0;

		//Determine root amd begin looping sub children

		int matchedKeyLevel = 0;
		// A leading delimiter makes the first component name this node itself. Without one,
		// components start at its children. E.g. on node r, \r\a and a both address child a.
		if (startsWithDelimiter (key))
		{
			if (m.getKey ().compareToIgnoreCase (componentKeys[0]) != 0) return 0;
			if (componentKeys.length == 1)
			{
				matchedKeyLevel = 1;
			}
			else
			{
				matchedKeyLevel = analyzeKey (m, componentKeys, 1, metadataPath);
			}
		}
		else
		{
			matchedKeyLevel = analyzeKey (m, componentKeys, 0, metadataPath);
		}

		//Add root node to ArrayList
		if (metadataPath != null) metadataPath.add (0, m);
		return matchedKeyLevel;
	}

	/**
	 * @param key
	 * @param m
	 * @param metadataPath
	 * @return true if the whole key matches a node.
	 */
	private static boolean analyzeKey (String key, final Metadata m, final List<Metadata> metadataPath)
	{
		if (metadataPath != null) metadataPath.clear ();

		String[] componentKeys = tokenizeKey (key);
		if (componentKeys.length == 0) return false;
		int matchedKeyLevel = analyzeKey (key, componentKeys, m, metadataPath);
		// Only a match of every component counts. A partial match returns false.
		return (matchedKeyLevel == componentKeys.length);
	}

	/**
	 * @param key
	 * @param m
	 * @return true if the whole key matches a node.
	 */
	private static boolean analyzeKey (String key, final Metadata m)
	{
		return analyzeKey (key, m, null);
	}

	/**
	 * @return unmodifiable metadata
	 */
	public Metadata getUnmodifiableMetadata ()
	{
		// The wrapper is created once, on first request, and the same instance is returned
		// afterwards.
		if (m_unmodifiableMetadata == null) { m_unmodifiableMetadata = new UnmodifiableMetadata (this);}
		return m_unmodifiableMetadata;
	}

	/**
	 * @return key
	 */
	public String getKey ()
	{
		return m_key;
	}

	/**
	 * @return value
	 */
	public String getValue ()
	{
		return m_value;
	}

	/**
	 * @param index
	 * @return The child at the specified index.
	 */
	protected Metadata getChild (int index)
	{
		return m_children.get (index);
	}

	/**
	 * @param key
	 */
	public void setKey (String key)
	{
		ArgumentValidator.assertNotNullReference ("key", key);
		// A key holding the delimiter would be split by tokenizeKey and could never be found by
		// path.
		if (containsDelimiter (key) == true)
		{
			throw new MapInfoRuntimeException ("ComEx_KeyCannotContainDelimeters");
		}
		m_key = key;
	}

	/**
	 * @param value
	 */
	public void setValue (String value)
	{
		// Null and empty both become "", so getValue never returns null. DictionaryIterator relies
		// on this when it checks value length.
		if ((value == null) || value.length () == 0)
		{
			m_value = "";
		}
		else
		{
			m_value = value;
		}
	}

	/**
	 * @param key
	 * @return true if a node exists at the key.
	 */
	public boolean contains (String key)
	{
		return analyzeKey (key, this);
	}

	/**
	 * @return number of children
	 */
	public int getNumberChildren ()
	{
		if (m_children == null) return 0;
		return (m_children.size ());
	}

	/**
	 * @param key
	 * @return metadata at that key
	 */
	public Metadata get (String key)
	{
		final List<Metadata> path = new ArrayList<Metadata> ();
		boolean bFound = analyzeKey (key, this, path);
		if (bFound == false) return null;
		// The last path element is the node the whole key resolved to.
		return path.get (path.size () - 1);
	}

	/**
	 * @param key
	 * @param value
	 * @return old value
	 */
	public String put (String key, String value)
	{
		ArgumentValidator.assertNotEmptyString ("key", key);
		final List<Metadata> path = new ArrayList<Metadata> ();
		String[] componentKeys = tokenizeKey (key);
		if (componentKeys.length == 0) throw new MapInfoRuntimeException ("ComEx_EmptyOrNullKey");

		int matchedKeyLevel = analyzeKey (key, componentKeys, this, path);
		if (path.isEmpty ()) throw new MapInfoRuntimeException ("ComEx_InvalidOrmalformedKey");
		// This is the deepest node matched. It is the target itself when every component matched.
		Metadata last = path.get (path.size () - 1);
		if (matchedKeyLevel == componentKeys.length)
		{
			// Key exists
			String oldValue = last.getValue ();
			last.setValue (value);
			return oldValue;
		}

		// Missing intermediate nodes are created with empty values, and only the final component
		// receives the value. E.g. with only a present, put("a\b\c", "v") creates b, then c = "v",
		// and returns null.
		for (int i = matchedKeyLevel; i < componentKeys.length - 1; i++)
		{
			Metadata newChild = new Metadata (componentKeys[i]);
			last.put (newChild);
			last = newChild;
		}

		last.put (new Metadata (componentKeys[componentKeys.length - 1], value));
		return null;
	}

	/**
	 * @param key
	 * @param value
	 */
	public void put (String key, Metadata value)
	{
		ArgumentValidator.assertNotEmptyString ("key", key);
		final List<Metadata> path = new ArrayList<Metadata> ();
		String[] componentKeys = tokenizeKey (key);
		if (componentKeys.length == 0) throw new MapInfoRuntimeException ("ComEx_EmptyOrNullKey");

		int matchedKeyLevel = analyzeKey (key, componentKeys, this, path);
		if (path.isEmpty ()) throw new MapInfoRuntimeException ("ComEx_InvalidOrmalformedKey");
		Metadata last = path.get (path.size () - 1);
		// When the full path exists, value is added as another child of that node and replaces
		// nothing.
		if (matchedKeyLevel == componentKeys.length)
		{
			// Key exists
			last.put (value);
		}
		else
		{
			// Every missing component becomes a node, and value is attached under the last one.
			// E.g. put("x\y", m) on an empty tree builds x, then y, then m under y.
			for (int i = matchedKeyLevel; i < componentKeys.length; i++)
			{
				Metadata newChild = new Metadata (componentKeys[i]);
				last.put (newChild);
				last = newChild;
			}
			last.put (value);
		}
	}

	/**
	 * @param value
	 */
	public void put (Metadata value)
	{
		ArgumentValidator.assertNotNullReference ("value", value);
		// There is no duplicate-key check. Path lookups only ever reach the first of same-key
		// siblings.
		m_children.add (value);
	}

	/**
	 * @param metadata
	 */
	public void putAll (Metadata metadata)
	{
		for (final Metadata child : metadata)
		{
			// Children are deep-copied so the two trees share no nodes.
			put (child.getCopy ());
		}
	}

	/**
	 * @param child
	 */
	public void delete (Metadata child)
	{
		// List.remove uses equals, so this removes the first structurally equal child, which may
		// not be this exact instance.
		if (m_children != null) m_children.remove (child);
	}

	/**
	 * @param key
	 */
	public void delete (String key)
	{
		ArrayList<Metadata> path = new ArrayList<Metadata> ();
		boolean bFound = analyzeKey (key, this, path);
		if (bFound == false) throw new MapInfoRuntimeException ("ComEx_InvalidOrmalformedKey");
		// A one-element path means the key resolved to this node itself, for example \ followed by
		// its own key.
		if (path.size () <= 1) throw new MapInfoRuntimeException ("ComEx_MetadataNodeCannotDeleteItself");
		Metadata parent = path.get (path.size () - 2);
		Metadata child = path.get (path.size () - 1);
		parent.delete (child);
	}

	/**
	 * Removes all children.
	 */
	public void clear ()
	{
		if (m_children != null) m_children.clear ();
	}

	/**
	 * @return a deep copy of this node
	 */
	public Metadata getCopy ()
	{
		Metadata copy = new Metadata (getKey (), getValue ());
		if (m_children != null)
		{
			for (final Metadata child : m_children)
			{
				copy.put (child.getCopy ());
			}
		}
		return copy;
	}
	
	/**
	 * iterator
	 *
	 * @see java.lang.Iterable#iterator()
	 */
	public Iterator<Metadata> iterator ()
	{
		return getMetadataIterator ();
	}

	/**
	 * @return metadata iterator
	 */
	public Iterator<Metadata> getMetadataIterator ()
	{
		return new MetadataIterator ();
	}

	/**
	 * @return dictionary iterator
	 */
	public Iterator<Map.Entry<String, String>> getDictionaryIterator ()
	{
		return new DictionaryIterator (this, false);
	}

	/**
	 * @param bAllMappings
	 * @return dictionary iterator
	 */
	public Iterator<Map.Entry<String, String>> getDictionaryIterator (boolean bAllMappings)
	{
		return new DictionaryIterator (this, bAllMappings);
	}

	//////////////////////////////////////////////////////////////////////////////////////////////////
	// Inner classes
	//////////////////////////////////////////////////////////////////////////////////////////////////

	private class MetadataIterator implements Iterator<Metadata>
	{
		private int m_current;

		MetadataIterator ()
		{
			m_current = 0;
		}

		/**
		 * hasNext
		 *
		 * @see java.util.Iterator#hasNext()
		 */
		public boolean hasNext ()
		{
			// The child count is read on every call, so children added during iteration are still
			// visited.
			if (m_current < getNumberChildren ())
				return true;
			else
				return false;
		}

		/**
		 * next
		 *
		 * @see java.util.Iterator#next()
		 */
		public Metadata next ()
		{
			if (!hasNext ()) throw new NoSuchElementException ();
			return getChild (m_current++);
		}

		/**
		 * remove is not supported.
		 */
		public void remove ()
		{
			throw new UnsupportedOperationException ();
		}
	}

	//////////////////////////////////////////////////////////////////////////////////////////////////

	private static class DictionaryIterator implements Iterator<Map.Entry<String, String>>
	{
		/**
		 * Preorder walk over the tree. m_depthFirstList holds one cursor per level, and the first
		 * m_workingDepth entries form the path to the current node.
		 */
		private final boolean                      m_bIncludeEmptyValueMappings;
		private final List<MetadataNavigationEntry> m_depthFirstList;
		private int                                m_workingDepth;
		private boolean                            m_bHasNext;

		/**
		 * constructor
		 *
		 * @param metadata
		 * @param bIncludeEmptyValueMappings
		 */
		DictionaryIterator (Metadata metadata, boolean bIncludeEmptyValueMappings)
		{
			m_bIncludeEmptyValueMappings = bIncludeEmptyValueMappings;
			m_bHasNext = false;
			m_depthFirstList = new ArrayList<MetadataNavigationEntry> ();
			m_depthFirstList.add (new MetadataNavigationEntry (metadata));
			m_workingDepth = 1;

			// The start node itself is the first candidate. If it is skipped, advance() moves to
			// the first node that qualifies.
			if (getDoesLeafHaveValue () == false)
			{
				advance ();
			}
			else
			{
				m_bHasNext = true;
			}
		}

		/**
		 * advance
		 */
		private void advance ()
		{
			m_bHasNext = false;
			do
			{
				boolean bMoreAvailable = getNext ();
				if (bMoreAvailable == false)
				{
					return;
				}
			}
			while (getDoesLeafHaveValue () == false);

			m_bHasNext = true;
		}

		/**
		 * getDoesLeafHaveValue
		 *
		 * @return
		 */
		private boolean getDoesLeafHaveValue ()
		{
			// When empty values are included, every node is reported.
			if (m_bIncludeEmptyValueMappings) return true;

			if (m_workingDepth > 0)
			{
				return (m_depthFirstList.get (m_workingDepth - 1).getNode ().getValue ().length () > 0);
			}

			return false;
		}

		/**
		 * getNext
		 *
		 * @return
		 */
		private boolean getNext ()
		{
			do
			{
				// Takes the next child of the deepest cursor. When that cursor has none, the level
				// is popped and the parent's next child is tried.
				MetadataNavigationEntry last = m_depthFirstList.get (m_workingDepth - 1);
				Metadata child = null;
				child = last.getNextChild ();

				if (child != null)
				{
					// Append node to the list
					if (m_depthFirstList.size () == m_workingDepth)
					{
						m_depthFirstList.add (new MetadataNavigationEntry (child));
					}
					else
					{
						// Cursors below the current depth are reused through setNode rather than
						// reallocated.
						final MetadataNavigationEntry correspondingEntry = m_depthFirstList.get (m_workingDepth);
						correspondingEntry.setNode (child);
					}

					m_workingDepth++;
					return true;
				}

				m_workingDepth--;
			}
			while (m_workingDepth > 0);

			return false;
		}

		/**
		 * hasNext
		 *
		 * @see java.util.Iterator#hasNext()
		 */
		public boolean hasNext ()
		{
			return m_bHasNext;
		}

		/**
		 * next
		 *
		 * @see java.util.Iterator#next()
		 */
		public Map.Entry<String, String> next ()
		{
			// The key is built from the start node down, with a delimiter before each key, e.g.
			// nodes r then a give \r\a.
			StringBuilder key = new StringBuilder ();
			key.setLength (0);
			for (int i = 0; i < m_workingDepth; i++)
			{
				key.append (Metadata.DELIMITER);
				key.append(m_depthFirstList.get (i).getNode ().getKey ());
			}
			final DictionaryEntry entry = new DictionaryEntry (key.toString (), m_depthFirstList.get (m_workingDepth - 1).getNode ());
			// The entry is built before advance() because advance moves the cursors it reads.
			advance ();
			return entry;
		}

		/**
		 * remove is not supported.
		 */
		public void remove ()
		{
			throw new UnsupportedOperationException ();
		}
	}

	// ////////////////////////////////////////////////////////////////////////////////////////////////

	private static class MetadataNavigationEntry
	{
		private Metadata m_node;
		private int      m_childNumber;

		/**
		 * constructor
		 *
		 * @param node
		 */
		MetadataNavigationEntry (Metadata node)
		{
			m_node = node;
			// -1 makes the first getNextChild return child 0.
			m_childNumber = -1;
		}

		/**
		 * getNode
		 *
		 * @return
		 */
		Metadata getNode ()
		{
			return m_node;
		}

		/**
		 * getChildNumber
		 *
		 * @return
		 */
		int getChildNumber ()
		{
			return m_childNumber;
		}

		/**
		 * setNode
		 *
		 * @param node
		 */
		void setNode (Metadata node)
		{
			m_node = node;
			m_childNumber = -1;
		}

		/**
		 * getNextChild
		 *
		 * @return
		 */
		Metadata getNextChild ()
		{
			m_childNumber++;
			if (m_node.getNumberChildren () <= m_childNumber) return null;
			return m_node.getChild (m_childNumber);
		}
	}

	//////////////////////////////////////////////////////////////////////////////////////////////////

	private static class DictionaryEntry implements Map.Entry<String, String>
	{
		private final String   m_key;
		private final Metadata m_metadata;

		/**
		 * constructor
		 *
		 * @param key
		 * @param metadata
		 */
		DictionaryEntry (String key, Metadata metadata)
		{
			m_key = key;
			m_metadata = metadata;
		}

		/**
		 * getKey
		 *
		 * @see java.util.Map.Entry#getKey()
		 */
		public String getKey ()
		{
			return m_key;
		}

		/**
		 * getValue
		 *
		 * @see java.util.Map.Entry#getValue()
		 */
		public String getValue ()
		{
			return m_metadata.getValue ();
		}

		/**
		 * setValue
		 *
		 * @see java.util.Map.Entry#setValue(Object)
		 */
		public String setValue (String value)
		{
			final String oldValue = m_metadata.getValue ();
			// This writes through to the tree node, so the change shows in the Metadata itself.
			m_metadata.setValue (value);
			return oldValue;
		}
	}
}
