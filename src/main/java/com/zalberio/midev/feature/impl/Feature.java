/*
 * Holds one row of attribute values as an array of Attribute holders, one for each definition in
 * the metadata and in the same order. Each typed accessor comes in two forms. The index form goes
 * straight to the holder at that position. The name form resolves the name through indexOf and
 * then calls the index form. getCopy makes an independent feature by deep-copying each holder into
 * a new feature built on the same metadata.
 */
package com.zalberio.midev.feature.impl;

import com.zalberio.midev.feature.FeatureRuntimeException;
import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.IFeatureCollection;
import com.zalberio.midev.feature.IFeatureMetadata;
import com.zalberio.midev.feature.IKey;
import com.zalberio.midev.feature.IMultiFeatureCollection;
import com.zalberio.midev.feature.util.AttributeDefinitionCollection;
import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.raster.core.IRasterDataset;
import com.zalberio.midev.style.IStyle;
import com.zalberio.midev.type.MIDate;
import com.zalberio.midev.type.MIDateTime;
import com.zalberio.midev.type.MIDateTimeZone;
import com.zalberio.midev.type.MITime;
import com.zalberio.midev.type.MITimespan;
import com.zalberio.midev.util.ArgumentValidator;

import java.util.Collection;
import java.util.Collections;

/**
 * A feature that holds its own attribute values, one Attribute per attribute definition of its
 * metadata. The values start out null.
 */
public class Feature implements IFeature
{
    /**
     * The attribute array is sized from this metadata once, in the constructor, and indexOf relies
     * on its definition order matching the array positions.
     */
    private final IFeatureMetadata m_metadata;
    /**
     * Position i holds the value of definition i; the array keeps its length, and only the
     * holders' contents change.
     */
    private final Attribute[] m_attributes;
    private final IKey m_key;

    public Feature(IFeatureMetadata metadata)
    {
        // The key is null, so getKey on such a feature returns null.
        this(metadata, null);
    }

    public Feature(IFeatureMetadata metadata, IKey key)
    {
        // This is checked before the metadata is used below to read the definitions.
        ArgumentValidator.assertNotNullReference("metadata", metadata);
        m_metadata = metadata;
        m_key = key;
        AttributeDefinitionCollection definitions = metadata.getAttributeDefinitions();
        // With no definitions the feature has no attributes, and every index accessor throws
        // ArrayIndexOutOfBoundsException.
        m_attributes = new Attribute[definitions.size()];
        for (int i = 0; i < m_attributes.length; i++)
            m_attributes[i] = new Attribute(definitions.get(i));
    }

    /**
     * @return the value holder of the attribute at index; changes to it change this feature.
     */
    public Attribute getAttribute(int index)
    {
        // An index outside 0 to size minus 1 throws ArrayIndexOutOfBoundsException.
        return m_attributes[index];
    }

    private int indexOf(String name)
    {
        // The lookup runs on every call by name; code that reads many rows can resolve the index
        // once and use the index forms.
        int index = m_metadata.getAttributeDefinitions().indexOf(name);
        // An unknown name becomes a FeatureRuntimeException here, so a negative index never
        // reaches the array.
        if (index < 0)
            throw new FeatureRuntimeException("FeatureEx_InvalidAttributeName", name);
        return index;
    }

    public IFeatureMetadata getMetadata()
    {
        return m_metadata;
    }

    public Collection<String> getNames()
    {
        // Collections.emptyList is immutable, so adding to the result throws
        // UnsupportedOperationException.
        return Collections.emptyList();
    }

    public String getDescription()
    {
        // No description is kept; callers must expect null.
        return null;
    }

    public boolean isTransient()
    {
        return false;
    }

    public boolean isReadOnly()
    {
        // Always false, and the setters do not check the definitions' read-only flags either.
        return false;
    }

    /**
     * @return a new feature with the same metadata and key and deep copies of the values.
     */
    public Feature getCopy()
    {
        // The copy is built from the same metadata, so its array has the same length and order,
        // and index i matches in both.
        Feature copy = new Feature(m_metadata, m_key);
        // The true flag requests a deep copy, so later changes to this feature do not reach the
        // copy.
        for (int i = 0; i < m_attributes.length; i++)
            copy.m_attributes[i].setValue(m_attributes[i], true);
        // The key object is shared with the copy, not copied.
        return copy;
    }

    public IKey getKey()
    {
        return m_key;
    }

    public boolean isNull(int index)
    {
        // A feature fresh from the constructor reports true here for every index, since its values
        // start out null.
        return m_attributes[index].isNull();
    }

    public boolean isNull(String name)
    {
        // Each name form follows this pattern: indexOf resolves the name, throwing for an unknown
        // one, and the index form does the work.
        return isNull(indexOf(name));
    }

    public void setNull(int index)
    {
        // Feature does not check isNullable; whether a non-nullable attribute accepts null is left
        // to Attribute.
        m_attributes[index].setNull();
    }

    public void setNull(String name)
    {
        setNull(indexOf(name));
    }

    public boolean getBoolean(int index)
    {
        // Each typed getter reads the holder directly; any type check or conversion between the
        // stored and the requested type happens in Attribute.
        return m_attributes[index].getBoolean();
    }

    public boolean getBoolean(String name)
    {
        return getBoolean(indexOf(name));
    }

    public void setBoolean(int index, boolean value)
    {
        // The setters pass the value to the holder without checking it against the definition's
        // type, width or decimals.
        m_attributes[index].setBoolean(value);
    }

    public void setBoolean(String name, boolean value)
    {
        setBoolean(indexOf(name), value);
    }

    public byte getByte(int index)
    {
        return m_attributes[index].getByte();
    }

    public byte getByte(String name)
    {
        return getByte(indexOf(name));
    }

    public void setByte(int index, byte value)
    {
        m_attributes[index].setByte(value);
    }

    public void setByte(String name, byte value)
    {
        setByte(indexOf(name), value);
    }

    public char getChar(int index)
    {
        return m_attributes[index].getChar();
    }

    public char getChar(String name)
    {
        return getChar(indexOf(name));
    }

    public void setChar(int index, char value)
    {
        m_attributes[index].setChar(value);
    }

    public void setChar(String name, char value)
    {
        setChar(indexOf(name), value);
    }

    public short getShort(int index)
    {
        return m_attributes[index].getShort();
    }

    public short getShort(String name)
    {
        return getShort(indexOf(name));
    }

    public void setShort(int index, short value)
    {
        m_attributes[index].setShort(value);
    }

    public void setShort(String name, short value)
    {
        setShort(indexOf(name), value);
    }

    public int getInt(int index)
    {
        return m_attributes[index].getInt();
    }

    public int getInt(String name)
    {
        return getInt(indexOf(name));
    }

    public void setInt(int index, int value)
    {
        m_attributes[index].setInt(value);
    }

    public void setInt(String name, int value)
    {
        setInt(indexOf(name), value);
    }

    public long getLong(int index)
    {
        return m_attributes[index].getLong();
    }

    public long getLong(String name)
    {
        return getLong(indexOf(name));
    }

    public void setLong(int index, long value)
    {
        m_attributes[index].setLong(value);
    }

    public void setLong(String name, long value)
    {
        setLong(indexOf(name), value);
    }

    public float getFloat(int index)
    {
        return m_attributes[index].getFloat();
    }

    public float getFloat(String name)
    {
        return getFloat(indexOf(name));
    }

    public void setFloat(int index, float value)
    {
        m_attributes[index].setFloat(value);
    }

    public void setFloat(String name, float value)
    {
        setFloat(indexOf(name), value);
    }

    public double getDouble(int index)
    {
        return m_attributes[index].getDouble();
    }

    public double getDouble(String name)
    {
        return getDouble(indexOf(name));
    }

    public void setDouble(int index, double value)
    {
        m_attributes[index].setDouble(value);
    }

    public void setDouble(String name, double value)
    {
        setDouble(indexOf(name), value);
    }

    public String getString(int index)
    {
        return m_attributes[index].getString();
    }

    public String getString(String name)
    {
        return getString(indexOf(name));
    }

    public void setString(int index, String value)
    {
        m_attributes[index].setString(value);
    }

    public void setString(String name, String value)
    {
        setString(indexOf(name), value);
    }

    public byte[] getBinary(int index)
    {
        // Feature returns the holder's array as it is and makes no copy of its own.
        return m_attributes[index].getBinary();
    }

    public byte[] getBinary(String name)
    {
        return getBinary(indexOf(name));
    }

    public void setBinary(int index, byte[] value)
    {
        // The array is handed straight to the holder; Feature keeps no copy of its own.
        m_attributes[index].setBinary(value);
    }

    public void setBinary(String name, byte[] value)
    {
        setBinary(indexOf(name), value);
    }

    public MIDate getDate(int index)
    {
        return m_attributes[index].getDate();
    }

    public MIDate getDate(String name)
    {
        return getDate(indexOf(name));
    }

    public void setDate(int index, MIDate value)
    {
        m_attributes[index].setDate(value);
    }

    public void setDate(String name, MIDate value)
    {
        setDate(indexOf(name), value);
    }

    public MITime getTime(int index)
    {
        return m_attributes[index].getTime();
    }

    public MITime getTime(String name)
    {
        return getTime(indexOf(name));
    }

    public void setTime(int index, MITime value)
    {
        m_attributes[index].setTime(value);
    }

    public void setTime(String name, MITime value)
    {
        setTime(indexOf(name), value);
    }

    public MIDateTime getDateTime(int index)
    {
        return m_attributes[index].getDateTime();
    }

    public MIDateTime getDateTime(String name)
    {
        return getDateTime(indexOf(name));
    }

    public void setDateTime(int index, MIDateTime value)
    {
        m_attributes[index].setDateTime(value);
    }

    public void setDateTime(String name, MIDateTime value)
    {
        setDateTime(indexOf(name), value);
    }

    public MIDateTimeZone getDateTimeZone(int index)
    {
        return m_attributes[index].getDateTimeZone();
    }

    public MIDateTimeZone getDateTimeZone(String name)
    {
        return getDateTimeZone(indexOf(name));
    }

    public void setDateTimeZone(int index, MIDateTimeZone value)
    {
        m_attributes[index].setDateTimeZone(value);
    }

    public void setDateTimeZone(String name, MIDateTimeZone value)
    {
        setDateTimeZone(indexOf(name), value);
    }

    public MITimespan getTimespan(int index)
    {
        return m_attributes[index].getTimespan();
    }

    public MITimespan getTimespan(String name)
    {
        return getTimespan(indexOf(name));
    }

    public void setTimespan(int index, MITimespan value)
    {
        m_attributes[index].setTimespan(value);
    }

    public void setTimespan(String name, MITimespan value)
    {
        setTimespan(indexOf(name), value);
    }

    public IFeatureGeometry getFeatureGeometry(int index)
    {
        return m_attributes[index].getFeatureGeometry();
    }

    public IFeatureGeometry getFeatureGeometry(String name)
    {
        return getFeatureGeometry(indexOf(name));
    }

    public void setFeatureGeometry(int index, IFeatureGeometry value)
    {
        // The geometry goes to the holder unchanged; its spatial info is not checked against other
        // attributes.
        m_attributes[index].setFeatureGeometry(value);
    }

    public void setFeatureGeometry(String name, IFeatureGeometry value)
    {
        setFeatureGeometry(indexOf(name), value);
    }

    public IStyle getStyle(int index)
    {
        return m_attributes[index].getStyle();
    }

    public IStyle getStyle(String name)
    {
        return getStyle(indexOf(name));
    }

    public void setStyle(int index, IStyle value)
    {
        m_attributes[index].setStyle(value);
    }

    public void setStyle(String name, IStyle value)
    {
        setStyle(indexOf(name), value);
    }

    public IRasterDataset getRasterDataset(int index)
    {
        return m_attributes[index].getRasterDataset();
    }

    public IRasterDataset getRasterDataset(String name)
    {
        return getRasterDataset(indexOf(name));
    }

    public void setRasterDataset(int index, IRasterDataset value)
    {
        m_attributes[index].setRasterDataset(value);
    }

    public void setRasterDataset(String name, IRasterDataset value)
    {
        setRasterDataset(indexOf(name), value);
    }

    public IFeature getFeature(int index)
    {
        // A nested feature is returned as the holder gives it, so its depth in getCopy depends on
        // Attribute's deep copy.
        return m_attributes[index].getFeature();
    }

    public IFeature getFeature(String name)
    {
        return getFeature(indexOf(name));
    }

    public void setFeature(int index, IFeature value)
    {
        // A feature can hold another feature as an attribute value; Feature adds no check against
        // cycles or against holding itself.
        m_attributes[index].setFeature(value);
    }

    public void setFeature(String name, IFeature value)
    {
        setFeature(indexOf(name), value);
    }

    public IFeatureCollection getFeatureCollection(int index)
    {
        return m_attributes[index].getFeatureCollection();
    }

    public IFeatureCollection getFeatureCollection(String name)
    {
        return getFeatureCollection(indexOf(name));
    }

    public void setFeatureCollection(int index, IFeatureCollection value)
    {
        m_attributes[index].setFeatureCollection(value);
    }

    public void setFeatureCollection(String name, IFeatureCollection value)
    {
        setFeatureCollection(indexOf(name), value);
    }

    public IMultiFeatureCollection getMultiFeatureCollection(int index)
    {
        return m_attributes[index].getMultiFeatureCollection();
    }

    public IMultiFeatureCollection getMultiFeatureCollection(String name)
    {
        return getMultiFeatureCollection(indexOf(name));
    }

    public void setMultiFeatureCollection(int index, IMultiFeatureCollection value)
    {
        m_attributes[index].setMultiFeatureCollection(value);
    }

    public void setMultiFeatureCollection(String name, IMultiFeatureCollection value)
    {
        // As with every name form, a misspelled name throws FeatureRuntimeException before any
        // holder is touched.
        setMultiFeatureCollection(indexOf(name), value);
    }
}
