/*
 * Forward-only cursor base for native tables that keeps one feature read ahead. Subclasses supply
 * getNextFeature, where a null result ends the iteration. hasNext returns false until a subclass
 * calls fetchFirstFeature. next hands out the buffered feature and reads the following one.
 * createFeature builds a feature from a record id and an optional map geometry: the ID column
 * takes the id, geometry and style come from the map geometry, and other columns are read through
 * a DAT reader created on first use. dispose closes the DAT reader and the map file.
 */
package com.zalberio.midev.dp.tab;

import com.zalberio.midev.data.ICursor;
import com.zalberio.midev.dp.tab.dat.DATReader;
import com.zalberio.midev.dp.tab.map.MapFile;
import com.zalberio.midev.dp.tab.map.geom.MapGeometryReader;
import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.feature.IAttributeValue;
import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.IFeatureMetadata;
import com.zalberio.midev.feature.IntegerKey;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.feature.impl.Feature;
import com.zalberio.midev.feature.impl.TransientFeature;
import com.zalberio.midev.feature.util.AttributeDefinitionCollection;
import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.io.IOUtilities;
import com.zalberio.midev.style.IStyle;
import com.zalberio.midev.util.CursorSupport;

import java.io.IOException;

abstract class NativeCursor implements ICursor
{
    private final NativeTable m_fileGroup;

    private final IFeatureMetadata m_metadata;

    private final MapFile m_mapFile;

    private final MapGeometryReader m_geometryReader;

    private final CursorSupport m_cursorSupport;

    /**
     * Created on first use by getDATReader, so a cursor that never reads attribute columns never
     * opens the data file.
     */
    private DATReader m_datReader = null;

    /**
     * Read-ahead slot; null means the cursor is exhausted.
     */
    private IFeature m_nextFeature = null;

    protected NativeCursor(final NativeTable fileGroup, final IFeatureMetadata metadata, final boolean fetchGeometryOrStyle)
    {
        super();
        m_fileGroup = fileGroup;
        m_metadata = metadata;

        m_cursorSupport = new CursorSupport(this);

        // When geometry or style is wanted, the map file and geometry reader are opened now. The
        // reader uses the map header's coordinate system and affine transform, and the metadata
        // charset for "Obj". Otherwise both stay null, and getMapFile and getGeometryReader return
        // null.
        if (fetchGeometryOrStyle)
        {
            m_mapFile = m_fileGroup.getFileReaderFactory().createMAPReader();

            m_geometryReader = new MapGeometryReader(m_mapFile,
                                                     m_mapFile.getMapHeader().getCoordSys(),
                                                     m_mapFile.getMapHeader().getAffineTransform(),
                                                     fileGroup.getMetadata().getCharSet("Obj"));
        } else
        {
            m_mapFile = null;

            m_geometryReader = null;
        }
    }

    /**
     * Each subclass can have its own mechanism for accessing files
     */
    protected abstract IFeature getNextFeature()
            throws IOException;

    public AttributeDefinitionCollection getAttributeDefinitions()
    {
        m_cursorSupport.assertNotDisposed();
        return m_metadata.getAttributeDefinitions();
    }

    public boolean isScrollable()
    {
        m_cursorSupport.assertNotDisposed();
        return false;
    }

    public boolean hasPrevious()
    {
        m_cursorSupport.assertNotDisposed();
        throw new UnsupportedOperationException();
    }

    public IFeature previous()
    {
        m_cursorSupport.assertNotDisposed();
        throw new UnsupportedOperationException();
    }

    public boolean isRewindable()
    {
        m_cursorSupport.assertNotDisposed();
        return false;
    }

    public void rewind()
    {
        m_cursorSupport.assertNotDisposed();
        throw new UnsupportedOperationException();
    }

    /**
     * Fills the read-ahead slot, wrapping any exception from the subclass in
     * IllegalStateException.
     */
    protected void fetchFirstFeature()
    {
        m_cursorSupport.assertNotDisposed();
        try
        {
            m_nextFeature = getNextFeature();
        } catch (Exception e)
        {
            throw new IllegalStateException(e);
        }
    }

    public DATReader getDATReader()
    {
        if (m_datReader == null)
        {
            m_datReader = m_fileGroup.getFileReaderFactory().createDATReader();
        }

        return m_datReader;
    }

    public MapGeometryReader getGeometryReader()
    {
        return m_geometryReader;
    }

    @Override
    public IFeature next()
    {
        m_cursorSupport.assertHasNext();
        // If reading ahead throws, the exception is wrapped and the already-buffered result is not
        // returned.
        final IFeature result = m_nextFeature;
        try
        {
            m_nextFeature = getNextFeature();
        } catch (Exception e)
        {
            throw new IllegalStateException(e);
        }
        return result;
    }

    public boolean isTransient()
    {
        m_cursorSupport.assertNotDisposed();
        return true;
    }

    @Override
    public boolean hasNext()
    {
        m_cursorSupport.assertNotDisposed();
        return m_nextFeature != null;
    }

    @Override
    public void dispose()
    {
        // Closes the DAT reader and map file before marking the cursor disposed. It skips the
        // not-disposed assertion that the other public methods make.
        IOUtilities.silentClose(m_datReader);
        IOUtilities.silentClose(m_mapFile);
        m_cursorSupport.setDisposed(true);
    }

    @Override
    public boolean isDisposed()
    {
        return m_cursorSupport.isDisposed();
    }

    public void remove()
    {
        m_cursorSupport.assertNotDisposed();
        throw new UnsupportedOperationException();
    }

    protected MapFile getMapFile()
    {
        return m_mapFile;
    }

    /**
     * Fills each attribute by its position i in the metadata. A null mapGeometry, or one with no
     * geometry or style, leaves the geometry and style columns null. The finished feature is
     * wrapped in TransientFeature, matching isTransient returning true.
     */
    protected IFeature createFeature(final int id, final MapGeometryReader.MapGeometry mapGeometry) throws IOException
    {
        IFeature result = new Feature(m_metadata, IntegerKey.valueOf(id));
        // A single value holder is reused for every column read from the DAT reader during this
        // call.
        final IAttributeValue attr = new AllType();
        IAttributeDefinition attrDef;
        String attributeName;
        final AttributeDefinitionCollection attributeDefinitions = m_metadata.getAttributeDefinitions();
        int len = attributeDefinitions.size();
        for (int i = 0; i < len; i++)
        {
            attrDef = attributeDefinitions.get(i);
            attributeName = attrDef.getName();
            // The ID column is matched case-insensitively and filled from the record id, not read
            // from the data file.
            if ("MapInfo_ID".equalsIgnoreCase(attributeName))
            {
                result.setInt(i, id);
            } else
            {
                switch (attrDef.getDataType())
                {
                case FEATURE_GEOMETRY:
                    if (mapGeometry == null)
                    {
                        result.setNull(i);
                    } else
                    {
                        final IFeatureGeometry geom = mapGeometry.getGeometry();
                        if (geom != null)
                        {
                            result.setFeatureGeometry(i, mapGeometry.getGeometry());
                        } else
                        {
                            result.setNull(i);
                        }
                    }
                    break;
                case STYLE:
                    if (mapGeometry == null)
                    {
                        result.setNull(i);
                    } else
                    {
                        final IStyle style = mapGeometry.getStyle();
                        if (style != null)
                        {
                            result.setStyle(i, style);
                        } else
                        {
                            result.setNull(i);
                        }
                    }
                    break;
                default:
                    // Looks up the attribute name's position in the DAT table info, not i, to find
                    // the column to read.
                    getDATReader().getValue(id,
                                            m_fileGroup.getTableInfo().getColumnIndex(attributeName),
                                            attr);
                    if (attr.isNull())
                    {
                        // Null values are set by attribute name, while every other branch sets by
                        // index i.
                        result.setNull(attributeName);

                        // handle primitive and String values
                    } else
                    {
                        switch (attr.getDataType())
                        {
                        case BOOLEAN:
                            result.setBoolean(i, attr.getBoolean());
                            break;
                        case INTEGER:
                            result.setInt(i, attr.getInt());
                            break;
                        case DOUBLE:
                            result.setDouble(i, attr.getDouble());
                            break;
                        case STRING:
                            result.setString(i, attr.getString());
                            break;
                        case DATE:
                            result.setDate(i, attr.getDate());
                            break;
                        case DATE_TIME:
                            result.setDateTime(i, attr.getDateTime());
                            break;
                        case TIME:
                            result.setTime(i, attr.getTime());
                            break;
                        case SHORT_INTEGER:
                            result.setShort(i, attr.getShort());
                            break;
                        case LONG_INTEGER:
                            result.setLong(i, attr.getLong());
                            break;
                        // Any other value type throws IllegalArgumentException naming that type.
                        default:
                            throw new IllegalArgumentException(attr.getDataType()
                                                                   .toString());
                        }
                    }
                }
            }
        }
        result = new TransientFeature(result);
        return result;
    }
}
