/*
 * Supplies fixed, read-only table metadata for a raster table. The constructor wraps the
 * description, attribute definitions, shared primary key metadata, bounds and default view in a
 * TableMetadataDelegate, and most lookups are passed on to it. The remaining answers are constants
 * that fit a table holding one raster feature: a count of 1, no vector geometry kinds, no indexes
 * and no add or remove support. RasterTable reads the "MI_RASTER" envelope from here to decide
 * whether a search can skip building the raster dataset.
 */
package com.zalberio.midev.dp.tab;

import com.zalberio.midev.data.CursorProperties;
import com.zalberio.midev.data.DataAccessRuntimeException;
import com.zalberio.midev.data.ITableMetadata;
import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.PrimaryKeyMetadata;
import com.zalberio.midev.feature.util.AttributeDefinitionCollection;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.geometry.GeometryType;
import com.zalberio.midev.io.CharSet;
import com.zalberio.midev.language.ILanguage;
import com.zalberio.midev.language.ILanguageCapabilities;
import com.zalberio.midev.metadata.Metadata;
import com.zalberio.midev.type.MVL;
import com.zalberio.midev.util.TableMetadataDelegate;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

/**
 * Implementation of ITableMetaData for a native
 * raster table.
 *
 */
final class RasterTableMetadata implements ITableMetadata {

    /** Logic shared with vector tables */
    private final TableMetadataDelegate m_tableMetadataDelegate;

    /** The character set */
    private final CharSet m_charSet;

    /**
     * Creates a new RasterTableMetadata
     * 
     * @param description 
     *  The description.
     * @param attributeDefinitions 
     *  The attribute definitions
     */
    public RasterTableMetadata(String description, AttributeDefinitionCollection attributeDefinitions,
                               Envelope bounds, Envelope defaultView, Metadata metadata, CharSet charSet) {
        // Bounds are registered only under "MI_RASTER", the name RasterTable looks up for its
        // envelope. The default view is registered under the same "MI_RASTER" name.
        m_tableMetadataDelegate = new TableMetadataDelegate(description, attributeDefinitions,
                                                            NativeDataProvider.PRIMARY_KEY_METADATA, 
                                                            metadata, Collections.emptyList(),
                                                            Collections.emptyMap(), Collections
                                                                    .singletonMap("MI_RASTER",
                                                                                  bounds),
                                                            Collections.singletonMap(
                                                                                     "MI_RASTER",
                                                                                     defaultView), 1);
        // The character set is kept apart from the delegate, and getCharSet returns this one value
        // for any attribute name that passes validation.
        m_charSet = charSet;
    }

    /**
     * @see com.zalberio.midev.data.ITableMetadata#getSupportedLanguages()
     */
    public Map<ILanguage, ILanguageCapabilities> getSupportedLanguages() {
        // Languages are taken from the provider instance at each call rather than stored with this
        // table.
        return NativeDataProvider.getInstance().getLanguages();
    }

    /**
     * @see com.zalberio.midev.data.ITableMetadata#getSupportedCursorProperties()
     */
    public Map<CursorProperties, Object> getSupportedCursorProperties() {
        return Collections.emptyMap();
    }

    /**
     * @see com.zalberio.midev.data.ITableMetadata#isIndexed(java.lang.String)
     */
    @Override
    public boolean isIndexed(String attributeName) {
        // The name is validated first, so an unknown attribute fails in the delegate instead of
        // quietly being reported as not indexed.
        m_tableMetadataDelegate.assertValidAttributeName(attributeName);
        return false;
    }

    /**
     * @see com.zalberio.midev.data.ITableMetadata#getCharSet(java.lang.String)
     */
    public CharSet getCharSet(String attributeName) {
        // As in isIndexed, validation comes before the shared character set is returned.
        m_tableMetadataDelegate.assertValidAttributeName(attributeName);
        return m_charSet;
    }

    /**
     * @see com.zalberio.midev.data.ITableMetadata#setDefaultView(java.lang.String, com.zalberio.midev.geometry.Envelope)
     */
    public void setDefaultView(String geometryAttributeName, Envelope view) {
        // The default view is fixed when the object is built, in line with isReadOnly returning
        // true.
        throw new UnsupportedOperationException();
    }

    /**
     * @see com.zalberio.midev.data.ITableMetadata#isReadOnly()
     */
    public boolean isReadOnly() {
        return true;
    }

    /**
     * @see com.zalberio.midev.data.ITableMetadata#getNames()
     */
    public Collection<String> getNames() {
        return Collections.emptyList();
    }

    /**
     * @see com.zalberio.midev.data.ITableMetadata#getDescription()
     */
    public String getDescription() {
        return m_tableMetadataDelegate.getDescription();
    }

    /**
     * @see com.zalberio.midev.data.ITableMetadata#isCountKnown()
     */
    public boolean isCountKnown() {
        // The count needs no scan, because RasterTable.search yields at most one feature, and that
        // feature is keyed 1.
        return true;
    }

    /**
     * @see com.zalberio.midev.data.ITableMetadata#getCount()
     */
    public long getCount() {
        return 1;
    }

    /**
     * @see com.zalberio.midev.data.ITableMetadata#getEnvelope(java.lang.String)
     */
    @Override
    public Envelope getEnvelope(String geometryAttributeName) {
        // Only "MI_RASTER" was registered with bounds. RasterTable catches any exception thrown
        // here and then falls back to opening the raster dataset to test intersection.
        return m_tableMetadataDelegate.getEnvelope(geometryAttributeName);
    }

    /**
     * @see com.zalberio.midev.data.ITableMetadata#getDefaultView(java.lang.String)
     */
    public Envelope getDefaultView(String geometryAttributeName) {
        // Only "MI_RASTER" was registered with a default view in the constructor.
        return m_tableMetadataDelegate.getDefaultView(geometryAttributeName);
    }

    /**
     * @see com.zalberio.midev.data.ITableMetadata#isPredominantGeometryTypeKnown(java.lang.String)
     */
    public boolean isPredominantGeometryTypeKnown(String geometryAttributeName) {
        // Unlike isIndexed, this checks the attribute's data type, so a name whose attribute is
        // not RASTER throws DataAccessRuntimeException before false is returned.
        assertValidRasterColumnName(geometryAttributeName);
        // A raster column holds no vector geometry, so there is no predominant type to report.
        return false;
    }

    /**
     * @see com.zalberio.midev.data.ITableMetadata#getPredominantGeometryType(java.lang.String)
     */
    public GeometryType getPredominantGeometryType(String geometryAttributeName) {
        assertValidRasterColumnName(geometryAttributeName);
        // Null is the result for every raster column, which matches isPredominantGeometryTypeKnown
        // returning false.
        return null;
    }

    /**
     * @see com.zalberio.midev.data.ITableMetadata#hasPointGeometries(java.lang.String)
     */
    @Override
    public MVL hasPointGeometries(String geometryAttributeName) {
        // No name check is made here, unlike the predominant-type methods, so any name, raster or
        // not, gets FALSE.
        return MVL.FALSE;
    }

    /**
     * @see com.zalberio.midev.data.ITableMetadata#hasLineGeometries(java.lang.String)
     */
    @Override
    public MVL hasLineGeometries(String geometryAttributeName) {
        return MVL.FALSE;
    }

    /**
     * @see com.zalberio.midev.data.ITableMetadata#hasAreaGeometries(java.lang.String)
     */
    @Override
    public MVL hasAreaGeometries(String geometryAttributeName) {
        return MVL.FALSE;
    }

    /**
     * @see com.zalberio.midev.data.ITableMetadata#hasTextGeometries(java.lang.String)
     */
    public MVL hasTextGeometries(String geometryAttributeName) {
        return MVL.FALSE;
    }

    /**
     * @see com.zalberio.midev.data.ITableMetadata#supportsAdd()
     */
    public boolean supportsAdd() {
        // Adding and removing are refused, consistent with RasterTable throwing
        // UnsupportedOperationException from insert, remove and clear.
        return false;
    }

    /**
     * @see com.zalberio.midev.data.ITableMetadata#supportsRemove()
     */
    public boolean supportsRemove() {
        return false;
    }

    /**
     * @see com.zalberio.midev.metadata.IMetadatum#getMetadata()
     */
    public Metadata getMetadata() {
        return m_tableMetadataDelegate.getMetadata();
    }

    @Override
    public AttributeDefinitionCollection getAttributeDefinitions() {
        return m_tableMetadataDelegate.getAttributeDefinitions();
    }

    public PrimaryKeyMetadata getPrimaryKeyMetadata() {
        // This is the NativeDataProvider.PRIMARY_KEY_METADATA passed to the delegate in the
        // constructor, the same metadata SeamlessCursor attaches to its re-keyed features.
        return m_tableMetadataDelegate.getPrimaryKeyMetadata();
    }

    /**
     * Used only by the predominant-geometry methods, to turn a non-raster attribute into an error
     * instead of a misleading answer.
     */
    private void assertValidRasterColumnName(String attributeName) {
        // The check compares only the data type, so any attribute whose type is not
        // AttributeType.RASTER is rejected, whatever its name.
        if(m_tableMetadataDelegate.getAttributeDefinition(attributeName).getDataType() != AttributeType.RASTER)
            throw new DataAccessRuntimeException("Specified attribute is not a raster.");
    }
}
