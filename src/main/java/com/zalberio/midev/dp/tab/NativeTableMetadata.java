/*
 * Read-only metadata for a table in the native format. The constructor passes the description,
 * attribute definitions, primary key, indexed columns, bounds, default view and record count to a
 * TableMetadataDelegate, and keeps the geometry counts, style lists, coordinate system and both
 * character sets in its own fields. Queries about metadata, count, envelopes and attributes are
 * forwarded to the delegate. Geometry-presence and style questions are answered from the fields.
 * Bounds and default view are stored under the single geometry column name "Obj", and the point,
 * line and area checks reject any other name.
 */
package com.zalberio.midev.dp.tab;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.data.CursorProperties;
import com.zalberio.midev.data.ITableMetadata;
import com.zalberio.midev.dp.tab.map.styles.Brush;
import com.zalberio.midev.dp.tab.map.styles.Font;
import com.zalberio.midev.dp.tab.map.styles.Pen;
import com.zalberio.midev.dp.tab.map.styles.Symbol;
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
import java.util.List;
import java.util.Map;

/**
 * Every field is final and set once in the constructor; the style lists are stored and returned as
 * the same references that were passed in.
 */
final class NativeTableMetadata implements ITableMetadata
{
    /**
     * These counts are only ever tested against zero, so the has*Geometries methods can answer
     * TRUE or FALSE but never an unknown value.
     */
    private final int m_numberOfPointGeometries;
    private final int m_numberOfLineGeometries;
    private final int m_numberOfAreaGeometries;
    private final int m_numberOfTextGeometries;
    private final TableMetadataDelegate m_delegate;
    private final CharSet m_charSet;
    private final CoordSys m_coordSys;
    private final List<Pen> m_pens;
    private final List<Brush> m_brushes;
    private final List<Symbol> m_symbols;
    private final List<Font> m_fonts;

    /**
     * Distinct from m_charSet: getCharSet(String) returns this value for every attribute, while
     * the no-argument getCharSet() returns m_charSet.
     */
    private final CharSet m_dataCharSet;

    NativeTableMetadata(final String description,
        final AttributeDefinitionCollection attributeDefinitions,
        final Metadata metadata,
        Collection<String> indexedColumns,
        final CharSet charSet,
        final int numberOfRecords,
        final Envelope bounds,
        final Envelope defaultView,
        final int numberOfPointGeometries,
        final int numberOfLineGeometries,
        final int numberOfAreaGeometries,
        final int numberOfTextGeometries,
        final List<Pen> pens,
        final List<Brush> brushes,
        final List<Symbol> symbols,
        final List<Font> fonts,
        final CharSet dataCharSet)
    {
        // The geometry-type map is empty, and bounds and default view are wrapped in one-entry
        // maps keyed "Obj", so getEnvelope("Obj") yields bounds; a null bounds still becomes an
        // entry whose value is null.
        m_delegate = new TableMetadataDelegate(
                description, 
                attributeDefinitions, 
                NativeDataProvider.PRIMARY_KEY_METADATA, 
                metadata, 
                indexedColumns, 
                Collections.<String, GeometryType>emptyMap(), 
                Collections.singletonMap("Obj", bounds),
                Collections.singletonMap("Obj", defaultView), 
                numberOfRecords);
        m_charSet = charSet;

        m_numberOfPointGeometries = numberOfPointGeometries;
        m_numberOfLineGeometries = numberOfLineGeometries;
        m_numberOfAreaGeometries = numberOfAreaGeometries;
        m_numberOfTextGeometries = numberOfTextGeometries;

        // The coordinate system is read from the bounds' spatial info; with null bounds it stays
        // null instead of dereferencing a missing envelope.
        m_coordSys = bounds == null ? null : bounds.getSpatialInfo().getCoordSys();

        m_pens = pens;
        m_brushes = brushes;
        m_symbols = symbols;
        m_fonts = fonts;

        m_dataCharSet = dataCharSet;
    }

    public Map<ILanguage, ILanguageCapabilities> getSupportedLanguages()
    {
        return NativeDataProvider.getInstance().getLanguages();
    }

    public Metadata getMetadata()
    {
        return m_delegate.getMetadata();
    }

    @Override
    public boolean isIndexed(final String attributeName)
    {
        return m_delegate.isIndexed(attributeName);
    }

    /**
     * The attribute name is ignored, so every column reports the same data character set.
     */
    public CharSet getCharSet(final String attributeName)
    {
        return m_dataCharSet;
    }

    /**
     * Changing the view is refused outright, which matches isReadOnly returning true.
     */
    public void setDefaultView(final String geometryAttributeName, final Envelope view)
    {
        throw new UnsupportedOperationException();
    }

    public boolean isCountKnown()
    {
        return m_delegate.isCountKnown();
    }

    public long getCount()
    {
        return m_delegate.getCount();
    }

    @Override
    public Envelope getEnvelope(final String geometryAttributeName)
    {
        return m_delegate.getEnvelope(geometryAttributeName);
    }

    public Envelope getDefaultView(final String geometryAttributeName)
    {
        return m_delegate.getDefaultView(geometryAttributeName);
    }

    /**
     * The delegate received an empty geometry-type map, and this method does not consult it, so
     * the predominant type is always reported as unknown and the next method returns null.
     */
    public boolean isPredominantGeometryTypeKnown(final String geometryAttributeName)
    {
        return false;
    }

    public GeometryType getPredominantGeometryType(final String geometryAttributeName)
    {
        return null;
    }

    /**
     * The name must be "Obj" in any letter case, or IllegalArgumentException is thrown; with zero
     * point geometries the result is FALSE, and with 1 or more it is TRUE.
     */
    @Override
    public MVL hasPointGeometries(final String geometryAttributeName)
    {
        assertGeometryColumnName(geometryAttributeName);
        return m_numberOfPointGeometries > 0 ? MVL.TRUE : MVL.FALSE;
    }

    @Override
    public MVL hasLineGeometries(final String geometryAttributeName)
    {
        assertGeometryColumnName(geometryAttributeName);
        return m_numberOfLineGeometries > 0 ? MVL.TRUE : MVL.FALSE;
    }

    @Override
    public MVL hasAreaGeometries(final String geometryAttributeName)
    {
        assertGeometryColumnName(geometryAttributeName);
        return m_numberOfAreaGeometries > 0 ? MVL.TRUE : MVL.FALSE;
    }

    /**
     * Unlike the point, line and area variants, this one does not check the name and answers from
     * the text count alone.
     */
    public MVL hasTextGeometries(String geometryAttributeName)
    {
        return m_numberOfTextGeometries > 0 ? MVL.TRUE : MVL.FALSE;
    }

    @Override
    public AttributeDefinitionCollection getAttributeDefinitions()
    {
        return m_delegate.getAttributeDefinitions();
    }

    public PrimaryKeyMetadata getPrimaryKeyMetadata()
    {
        return m_delegate.getPrimaryKeyMetadata();
    }

    public Map<CursorProperties, Object> getSupportedCursorProperties()
    {
        return Collections.emptyMap();
    }

    public boolean isReadOnly()
    {
        return true;
    }

    public Collection<String> getNames()
    {
        return Collections.emptySet();
    }

    public String getDescription()
    {
        return m_delegate.getDescription();
    }

    public boolean supportsAdd()
    {
        return false;
    }

    public boolean supportsRemove()
    {
        return false;
    }

    public CoordSys getCoordSys()
    {
        return m_coordSys;
    }

    /**
     * equalsIgnoreCase lets "obj" and "OBJ" pass; a null name fails on the call itself with
     * NullPointerException, not with the IllegalArgumentException below.
     */
    private void assertGeometryColumnName(final String geometryAttributeName)
    {
        if (geometryAttributeName.equalsIgnoreCase("Obj"))
        {
            // valid
        }
        else
        {
            throw new IllegalArgumentException("Invalid geometry column: " + geometryAttributeName);
        }
    }

    public List<Pen> getPens()
    {
        return m_pens;
    }

    public List<Brush> getBrushes()
    {
        return m_brushes;
    }

    public List<Symbol> getSymbols()
    {
        return m_symbols;
    }

    public List<Font> getFonts()
    {
        return m_fonts;
    }

    /**
     * Package-private accessor for the table-level character set, separate from the per-attribute
     * data character set above.
     */
    CharSet getCharSet()
    {
        return m_charSet;
    }
}
