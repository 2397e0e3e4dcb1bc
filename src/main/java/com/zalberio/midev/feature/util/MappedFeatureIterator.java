/*
 * Adapts an IFeatureIterator by wrapping each feature it returns in a MappedFeature that shares
 * the mapped metadata; every other call, dispose included, passes straight to the wrapped
 * iterator.
 */
package com.zalberio.midev.feature.util;

import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.IFeatureIterator;

/**
 * Presents each feature of another iterator as a MappedFeature under the given mapped metadata.
 */
final class MappedFeatureIterator implements IFeatureIterator {

	private final MappedFeatureMetadata m_mappedFeatureMetadata;
	private final IFeatureIterator m_iterator;

	MappedFeatureIterator(MappedFeatureMetadata mappedFeatureMetadata, IFeatureIterator iterator) {
		m_mappedFeatureMetadata = mappedFeatureMetadata;
		m_iterator = iterator;
	}

	public boolean hasNext() {
		return m_iterator.hasNext();
	}

	public IFeature next() {
		// A new wrapper is built on each call, so two calls to next never return the same object.
		return new MappedFeature(m_mappedFeatureMetadata, m_iterator.next());
	}

	public void remove() {
		m_iterator.remove();
	}

	public void dispose() {
		m_iterator.dispose();
	}

	public boolean isDisposed() {
		return m_iterator.isDisposed();
	}

	public boolean isTransient() {
		return m_iterator.isTransient();
	}
}
