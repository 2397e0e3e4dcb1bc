/*
 * Presents a base table's metadata under the wrapping table's read-only setting. The read-only
 * flag and the description are passed to AbstractTableMetadata, and most queries are forwarded to
 * the base metadata held since construction. Two answers are its own: supported languages come
 * from SearchUtilities' shared map, matching Table.search, which runs searches through
 * SearchUtilities. Cursor capabilities are a fixed map that marks every CursorProperties value as
 * TRUE. Table.init builds a new instance each time it runs.
 */
package com.zalberio.midev.table;

import com.zalberio.midev.data.CursorProperties;
import com.zalberio.midev.data.ITableMetadata;
import com.zalberio.midev.data.engine.SearchUtilities;
import com.zalberio.midev.dp.common.AbstractTableMetadata;
import com.zalberio.midev.feature.PrimaryKeyMetadata;
import com.zalberio.midev.feature.util.AttributeDefinitionCollection;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.geometry.GeometryType;
import com.zalberio.midev.io.CharSet;
import com.zalberio.midev.language.ILanguage;
import com.zalberio.midev.language.ILanguageCapabilities;
import com.zalberio.midev.metadata.Metadata;
import com.zalberio.midev.type.MVL;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The metadata associated with a table.
 * @see ITableMetadata
 */
public final class TableMetadata extends AbstractTableMetadata {
	
	/**
	 * Base metadata that answers counts, envelopes, geometry types, indexing, character sets and
	 * attributes at call time rather than from a snapshot.
	 */
	private final ITableMetadata m_baseTblMD;
	/**
	 * Built once in the constructor and wrapped as unmodifiable, so callers cannot change the
	 * capabilities.
	 */
	private final Map<CursorProperties, Object> m_cursorCapabilities;
	
	/**
	 * Package-private, so only code in this package, such as Table.init, can construct it.
	 */
	TableMetadata(boolean isReadOnly, ITableMetadata baseTableMetadata) {
		// Only the description is passed up to the superclass; every other delegated answer is
		// fetched from the base metadata on each call.
		super(isReadOnly, baseTableMetadata.getDescription());
		m_baseTblMD = baseTableMetadata;
		HashMap<CursorProperties,Object> cursorCapabilities = 
			new HashMap<CursorProperties,Object>(CursorProperties.values().length);
		for(CursorProperties cursorProperty : CursorProperties.values()){
			// Every property is marked TRUE whatever the base table supports; an enum with three
			// values yields three entries, all TRUE.
			cursorCapabilities.put(cursorProperty, Boolean.TRUE);
		}
		m_cursorCapabilities = Collections.unmodifiableMap(cursorCapabilities);
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.zalberio.midev.data.ITableMetadata#getSupportedLanguages()
	 */
	public Map<ILanguage, ILanguageCapabilities> getSupportedLanguages() {
		// Returns the shared constant itself, so every instance reports the same language map.
		return SearchUtilities.SEARCH_SUPPORTED_LANGUAGES;
	}

	/*
	 * (non-Javadoc)
	 * @see com.zalberio.midev.data.ITableMetadata#isIndexed(java.lang.String)
	 */
	public boolean isIndexed(String attributeName) {
		return m_baseTblMD.isIndexed(attributeName);
	}

	/*
	 * (non-Javadoc)
	 * @see com.zalberio.midev.data.ITableMetadata#getCharSet(java.lang.String)
	 */
	public CharSet getCharSet(String attributeName) {
		return m_baseTblMD.getCharSet(attributeName);
	}


	/*
	 * (non-Javadoc)
	 * @see com.zalberio.midev.data.ITableMetadata#setDefaultView(java.lang.String, com.zalberio.midev.geometry.Envelope)
	 */
	public void setDefaultView(final String geometryAttributeName, final Envelope envelope) {
		// Writes through to the base metadata; nothing is stored in this object.
		m_baseTblMD.setDefaultView(geometryAttributeName, envelope);
	}

	/*
	 * (non-Javadoc)
	 * @see com.zalberio.midev.feature.IFeatureCollectionMetadata#isCountKnown()
	 */
	public boolean isCountKnown() {
		return m_baseTblMD.isCountKnown();
	}

	/*
	 * (non-Javadoc)
	 * @see com.zalberio.midev.feature.IFeatureCollectionMetadata#getCount()
	 */
	public long getCount() {
		// Read from the base metadata at call time, so it reflects the base table's current count
		// information.
		return m_baseTblMD.getCount();
	}

	/*
	 * (non-Javadoc)
	 * @see com.zalberio.midev.data.ITableMetadata#getEnvelope(java.lang.String)
	 */
	public Envelope getEnvelope(final String geometryAttributeName) {
		return m_baseTblMD.getEnvelope(geometryAttributeName);
	}

	/*
	 * (non-Javadoc)
	 * @see com.zalberio.midev.data.ITableMetadata#getDefaultView(java.lang.String)
	 */
	public Envelope getDefaultView(final String geometryAttributeName) {
		return m_baseTblMD.getDefaultView(geometryAttributeName);
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.zalberio.midev.data.ITableMetadata#isPredominantGeometryTypeKnown(java.lang.String)
	 */
	public boolean isPredominantGeometryTypeKnown(final String geometryAttributeName) {
		return m_baseTblMD.isPredominantGeometryTypeKnown(geometryAttributeName);
	}

	/*
	 * (non-Javadoc)
	 * @see com.zalberio.midev.data.ITableMetadata#getPredominantGeometryType(java.lang.String)
	 */
	public GeometryType getPredominantGeometryType(final String geometryAttributeName) {
		return m_baseTblMD.getPredominantGeometryType(geometryAttributeName);
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.zalberio.midev.data.ITableMetadata#hasPointGeometries(java.lang.String)
	 */
	public MVL hasPointGeometries(final String geometryAttributeName) {
		return m_baseTblMD.hasPointGeometries(geometryAttributeName);
	}

	/*
	 * (non-Javadoc)
	 * @see com.zalberio.midev.data.ITableMetadata#hasLineGeometries(java.lang.String)
	 */
	public MVL hasLineGeometries(final String geometryAttributeName) {
		return m_baseTblMD.hasLineGeometries(geometryAttributeName);
	}

	/*
	 * (non-Javadoc)
	 * @see com.zalberio.midev.data.ITableMetadata#hasAreaGeometries(java.lang.String)
	 */
	public MVL hasAreaGeometries(final String geometryAttributeName) {
		return m_baseTblMD.hasAreaGeometries(geometryAttributeName);
	}

	/*
	 * (non-Javadoc)
	 * @see com.zalberio.midev.data.ITableMetadata#hasTextGeometries(java.lang.String)
	 */
	public MVL hasTextGeometries(final String geometryAttributeName) {
		return m_baseTblMD.hasTextGeometries(geometryAttributeName);
	}

	/*
	 * (non-Javadoc)
	 * @see com.zalberio.midev.feature.IFeatureCollectionMetadata#getMetadata()
	 */
	public Metadata getMetadata() {
		return m_baseTblMD.getMetadata();
	}

	/*
	 * (non-Javadoc)
	 * @see com.zalberio.midev.feature.IFeatureCollectionMetadata#getAttributeDefinitions()
	 */
	public AttributeDefinitionCollection getAttributeDefinitions() {
		// Table builds its column resolver from this collection, so both see the same attribute
		// definitions.
		return m_baseTblMD.getAttributeDefinitions();
	}

	/* (non-Javadoc)
	 * @see com.zalberio.midev.feature.IFeatureCollectionMetadata#getPrimaryKeyMetadata()
	 */
	public PrimaryKeyMetadata getPrimaryKeyMetadata() {
		return m_baseTblMD.getPrimaryKeyMetadata();
	}
	
	/* (non-Javadoc)
	 * @see com.zalberio.midev.data.ITableMetadata#getSupportedCursorProperties()
	 */
	public Map<CursorProperties, Object> getSupportedCursorProperties() {
		// Returns the same unmodifiable map on every call.
		return m_cursorCapabilities;
	}
	
}
