/*
 * Holds a description, a collection of names and a Metadata object for a multi-feature collection
 * whose size is never known. A null names argument becomes an empty set and a null metadata
 * argument becomes a new Metadata, while the description may stay null.
 */
package com.zalberio.midev.feature.impl;

import com.zalberio.midev.feature.IMultiFeatureCollectionMetadata;
import com.zalberio.midev.metadata.Metadata;

import java.util.Collection;
import java.util.HashSet;

/**
 * Base metadata for multi feature collections; the count is not known.
 */
public abstract class AbstractMultiFeatureCollectionMetadata implements IMultiFeatureCollectionMetadata {
	
	private final String m_description;
	private final Collection<String> m_names;
	private final Metadata m_metadata;
	
	protected AbstractMultiFeatureCollectionMetadata( String description,
	                                                  Collection<String> names,
	                                                  Metadata metadata ) {
		m_description = description;
		// The names collection given by the caller is stored as it is and returned by getNames().
		m_names = (names == null) ? new HashSet<String>() : names;
		m_metadata = (metadata == null) ? new Metadata() : metadata;
	}
	
	@Override
	public boolean isCountKnown() {
		return false;
	}

	@Override
	public long getCount() {
		// Always throws, because isCountKnown() always returns false, so callers must test that
		// first.
		throw new UnsupportedOperationException();
	}
	
	@Override
	public Collection<String> getNames() {
		return m_names;
	}
	
	@Override
	public String getDescription() {
		return m_description;
	}

	
	@Override
	public Metadata getMetadata() {
		return m_metadata;
	}
}
