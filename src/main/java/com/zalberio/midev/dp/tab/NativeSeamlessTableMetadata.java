/*
 * Read-only metadata for a seamless table, fixed once built. Most queries go to a
 * TableMetadataDelegate built from the public attribute definitions and a single geometry
 * attribute named "Obj". This class itself holds the full (private) attribute definitions, two
 * character sets and the point/line/area geometry flags supplied by the caller. No predominant or
 * text geometry type is reported, adding and removing records is refused, and setDefaultView
 * throws.
 */
package com.zalberio.midev.dp.tab;

import com.zalberio.midev.data.CursorProperties;
import com.zalberio.midev.data.ITableMetadata;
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
 * The TableMetadata for NativeSeamlessTable objects.
 */
final class NativeSeamlessTableMetadata implements ITableMetadata
{
    private final TableMetadataDelegate m_delegate;
    /**
     * These are not the ones getAttributeDefinitions returns, which come from the delegate's
     * public collection; they can only be reached through getPrivateAttributeDefinitions.
     */
    private final AttributeDefinitionCollection m_privateAttributeDefinitions;
    /**
     * Two character sets are kept: this one is returned only by the package-private getCharSet(),
     * while m_dataCharSet answers getCharSet(attributeName) for every column.
     */
    private final CharSet m_charSet;
    private final MVL m_hasPointGeometries;
    private final MVL m_hasLineGeometries;
    private final MVL m_hasAreaGeometries;
    private final CharSet m_dataCharSet;

    NativeSeamlessTableMetadata(final String description,
                                final AttributeDefinitionCollection attrDefCollection,
                                final AttributeDefinitionCollection publicAttrDefCollection,
                                final Metadata metadata,
                                final Collection<String> indexedAttrs,
                                final CharSet charSet,
                                final int count,
                                final Envelope env,
                                final Envelope defaultView,
                                final MVL hasPointGeometries,
                                final MVL hasLineGeometries,
                                final MVL hasAreaGeometries,
                                final CharSet dataCharSet)
    {
        // The envelope and default-view maps hold only the key "Obj", so that is the single
        // geometry attribute name the delegate knows. The predominant-type map is empty, and
        // primary-key metadata comes from NativeDataProvider rather than from the caller.
        m_delegate = new TableMetadataDelegate(description, publicAttrDefCollection, NativeDataProvider.PRIMARY_KEY_METADATA, metadata, indexedAttrs, Collections.<String,GeometryType>emptyMap(), Collections.singletonMap("Obj", env), Collections.singletonMap("Obj", defaultView), count);
        m_privateAttributeDefinitions = attrDefCollection;
        m_charSet = charSet;
        m_hasPointGeometries = hasPointGeometries;
        m_hasLineGeometries = hasLineGeometries;
        m_hasAreaGeometries = hasAreaGeometries;
        m_dataCharSet = dataCharSet;
    }

    @Override
    public Map<ILanguage, ILanguageCapabilities> getSupportedLanguages()
    {
        return NativeDataProvider.getInstance().getLanguages();
    }

    @Override
    public Metadata getMetadata()
    {
        return m_delegate.getMetadata();
    }

    @Override
    public boolean isIndexed(String attributeName)
    {
        return m_delegate.isIndexed(attributeName);
    }

    @Override
    public CharSet getCharSet(String attributeName)
    {
        // The attribute name is ignored, so every column reports the same data character set, even
        // a name that does not exist.
        return m_dataCharSet;
    }

    @Override
    public void setDefaultView( String geometryAttributeName, Envelope view )
    {
        // This is intended to be immutable
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isCountKnown()
    {
        return m_delegate.isCountKnown();
    }

    @Override
    public long getCount()
    {
        return m_delegate.getCount();
    }

    @Override
    public Envelope getEnvelope(String geometryAttributeName)
    {
        return m_delegate.getEnvelope(geometryAttributeName);
    }

    @Override
    public Envelope getDefaultView(String geometryAttributeName)
    {
        return m_delegate.getDefaultView(geometryAttributeName);
    }

    @Override
    public boolean isPredominantGeometryTypeKnown(String geometryAttributeName)
    {
        // The predominant geometry type is not determined for seamless tables.
        return false;
    }

    @Override
    public GeometryType getPredominantGeometryType(String geometryAttributeName)
    {
        // Returns null for any name, matching isPredominantGeometryTypeKnown, which always returns
        // false.
        return null;
    }

    @Override
    public MVL hasPointGeometries(String geometryAttributeName)
    {
        // The name is checked by the delegate before the flag is returned. The point, line and
        // area flags are the same for any name that passes, since the table has only one geometry
        // attribute.
        m_delegate.assertValidGeometryAttributeName(geometryAttributeName);
        return m_hasPointGeometries;
    }

    @Override
    public MVL hasLineGeometries(String geometryAttributeName)
    {
        m_delegate.assertValidGeometryAttributeName(geometryAttributeName);
        return m_hasLineGeometries;
    }

    @Override
    public MVL hasAreaGeometries(String geometryAttributeName)
    {
        m_delegate.assertValidGeometryAttributeName(geometryAttributeName);
        return m_hasAreaGeometries;
    }

    @Override
    public MVL hasTextGeometries(String geometryAttributeName)
    {
        // We can't currently test if there are Text geometries:
        return MVL.UNKNOWN;
    }

    @Override
    public AttributeDefinitionCollection getAttributeDefinitions()
    {
        return m_delegate.getAttributeDefinitions();
    }

    @Override
    public PrimaryKeyMetadata getPrimaryKeyMetadata()
    {
        return m_delegate.getPrimaryKeyMetadata();
    }

    @Override
    public Map<CursorProperties,Object> getSupportedCursorProperties()
    {
        // An empty map means no cursor properties are offered for this table.
        return Collections.emptyMap();
    }

    @Override
    public boolean isReadOnly()
    {
        // Always read-only, which fits supportsAdd and supportsRemove both returning false.
        return true;
    }

    @Override
    public boolean supportsAdd()
    {
        return false;
    }

    @Override
    public boolean supportsRemove()
    {
        return false;
    }

    @Override
    public String getDescription()
    {
        return m_delegate.getDescription();
    }

    @Override
    public Collection<String> getNames()
    {
        // Always returns an empty set, whatever was passed to the constructor.
        return Collections.emptySet();
    }

    /**
     * Public, unlike getCharSet(), so code outside the package can reach the full attribute
     * definitions held here.
     */
    public AttributeDefinitionCollection getPrivateAttributeDefinitions()
    {
        return m_privateAttributeDefinitions;
    }

    /**
     * Package-private and takes no argument, so it does not override the interface's
     * getCharSet(String); it returns the other, non-data character set.
     */
    CharSet getCharSet()
    {
        return m_charSet;
    }
}
