package com.zalberio.midev.metadata;

/**
 * A read-only view of a {@link Metadata} tree, made by {@link Metadata#getUnmodifiableMetadata()}.
 * Reads go to the wrapped tree, so later changes to it show through; every change made through
 * the view throws UnsupportedOperationException. Children are returned as read-only views too.
 */
class UnmodifiableMetadata extends Metadata
{
	private final Metadata m_metadata;

	UnmodifiableMetadata (Metadata metadata)
	{
		m_metadata = metadata;
	}

	public boolean equals (final Object o)
	{
		return m_metadata.equals (o);
	}

	public int hashCode ()
	{
		return m_metadata.hashCode ();
	}

	public String toString ()
	{
		return m_metadata.toString ();
	}

	public Metadata getUnmodifiableMetadata ()
	{
		return this;
	}

	public String getKey ()
	{
		return m_metadata.getKey ();
	}

	public String getValue ()
	{
		return m_metadata.getValue ();
	}

	protected Metadata getChild (int index)
	{
		return m_metadata.getChild (index).getUnmodifiableMetadata ();
	}

	public int getNumberChildren ()
	{
		return m_metadata.getNumberChildren ();
	}

	public Metadata getCopy ()
	{
		return m_metadata.getCopy ();
	}

	public void setKey (String key)
	{
		throw new UnsupportedOperationException ();
	}

	public void setValue (String value)
	{
		throw new UnsupportedOperationException ();
	}

	public String put (String key, String value)
	{
		throw new UnsupportedOperationException ();
	}

	public void put (String key, Metadata value)
	{
		throw new UnsupportedOperationException ();
	}

	public void put (Metadata value)
	{
		throw new UnsupportedOperationException ();
	}

	public void putAll (Metadata metadata)
	{
		throw new UnsupportedOperationException ();
	}

	public void delete (Metadata child)
	{
		throw new UnsupportedOperationException ();
	}

	public void delete (String key)
	{
		throw new UnsupportedOperationException ();
	}

	public void clear ()
	{
		throw new UnsupportedOperationException ();
	}
}
