/*
 * Turns a feature and an attribute index into an IAttributeValue with no storage of its own: every
 * typed getter and setter forwards to the feature method of the same name at that index. Type
 * information is read from the feature's metadata at call time, so getDataType follows the
 * definition at the current index. Copying and bulk assignment are handed to AllType, and Compare
 * builds one of these for each attribute when it compares features.
 */
package com.zalberio.midev.feature.util;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.feature.IAttributeValue;
import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.IFeatureCollection;
import com.zalberio.midev.feature.IMultiFeatureCollection;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.raster.core.IRasterDataset;
import com.zalberio.midev.style.IStyle;
import com.zalberio.midev.type.MIDate;
import com.zalberio.midev.type.MIDateTime;
import com.zalberio.midev.type.MIDateTimeZone;
import com.zalberio.midev.type.MITime;
import com.zalberio.midev.type.MITimespan;

/**
 * An attribute value that stands for one attribute of a feature: reads and writes go to that
 * feature's attribute at the given index. set(feature, index) points it at another attribute, so
 * one instance can be reused while walking a cursor.
 */
public final class FeatureAttributeValue implements IAttributeValue
{
    /**
     * Neither field is checked: a value built with the no-argument constructor holds a null
     * feature and index -1 until set is called, and any call before that dereferences the null
     * feature.
     */
    private IFeature m_feature;
    private int m_index;

    /**
     * Create a value that refers to no feature yet; set(feature, index) must be called before use.
     */
    public FeatureAttributeValue()
    {
        this(null, -1);
    }

    public FeatureAttributeValue(IFeature feature, int index)
    {
        m_feature = feature;
        m_index = index;
    }

    /**
     * Point this value at the attribute index of feature.
     */
    public void set(IFeature feature, int index)
    {
        // Only the reference is stored and the feature is not copied, so writes through this value
        // change the feature itself.
        m_feature = feature;
        m_index = index;
    }

    public IAttributeDefinition getAttributeDefinition()
    {
        // The definition is looked up on every call instead of being cached, so it always reflects
        // the feature given by the latest set.
        return m_feature.getMetadata().getAttributeDefinitions().get(m_index);
    }

    public AttributeType getDataType()
    {
        return getAttributeDefinition().getDataType();
    }

    /**
     * @return a detached copy of the current value.
     */
    public IAttributeValue getCopy()
    {
        // The copy is an AllType filled with the deep-copy flag set, so it keeps its value after
        // this value is pointed elsewhere.
        AllType copy = new AllType();
        copy.setFromFeature(m_feature, m_index, true);
        return copy;
    }

    public void setValue(IAttributeValue from, boolean bDeepCopy)
    {
        // Assignment runs through AllType's static helper, which writes into this value and
        // therefore into the feature at the current index.
        AllType.setFromValue(this, from, bDeepCopy);
    }

    public void setFromFeature(IFeature feature, int attributeIndex, boolean bDeepCopy)
    {
        // Like setValue, except that the source is another feature's attribute; the target is
        // still this feature at m_index.
        AllType.setFromFeature(this, feature, attributeIndex, bDeepCopy);
    }

    public boolean isNull()
    {
        // The null state belongs to the feature, so a setter called through another view of the
        // same feature and index is seen here at once.
        return m_feature.isNull(m_index);
    }

    public void setNull()
    {
        m_feature.setNull(m_index);
    }

    public boolean getBoolean()
    {
        // The typed accessors below all follow one pattern: this class does no type check or
        // conversion, so what a getter returns for a type other than the attribute's own is
        // decided by the feature.
        return m_feature.getBoolean(m_index);
    }

    public void setBoolean(boolean value)
    {
        m_feature.setBoolean(m_index, value);
    }

    public byte getByte()
    {
        return m_feature.getByte(m_index);
    }

    public void setByte(byte value)
    {
        m_feature.setByte(m_index, value);
    }

    public char getChar()
    {
        return m_feature.getChar(m_index);
    }

    public void setChar(char value)
    {
        m_feature.setChar(m_index, value);
    }

    public short getShort()
    {
        return m_feature.getShort(m_index);
    }

    public void setShort(short value)
    {
        m_feature.setShort(m_index, value);
    }

    public int getInt()
    {
        return m_feature.getInt(m_index);
    }

    public void setInt(int value)
    {
        m_feature.setInt(m_index, value);
    }

    public long getLong()
    {
        return m_feature.getLong(m_index);
    }

    public void setLong(long value)
    {
        m_feature.setLong(m_index, value);
    }

    public float getFloat()
    {
        return m_feature.getFloat(m_index);
    }

    public void setFloat(float value)
    {
        m_feature.setFloat(m_index, value);
    }

    public double getDouble()
    {
        return m_feature.getDouble(m_index);
    }

    public void setDouble(double value)
    {
        m_feature.setDouble(m_index, value);
    }

    public String getString()
    {
        return m_feature.getString(m_index);
    }

    public void setString(String value)
    {
        m_feature.setString(m_index, value);
    }

    public byte[] getBinary()
    {
        // The array comes back exactly as the feature returns it; this wrapper adds no copy of its
        // own.
        return m_feature.getBinary(m_index);
    }

    public void setBinary(byte[] value)
    {
        m_feature.setBinary(m_index, value);
    }

    public MIDate getDate()
    {
        return m_feature.getDate(m_index);
    }

    public void setDate(MIDate value)
    {
        m_feature.setDate(m_index, value);
    }

    public MITime getTime()
    {
        return m_feature.getTime(m_index);
    }

    public void setTime(MITime value)
    {
        m_feature.setTime(m_index, value);
    }

    public MIDateTime getDateTime()
    {
        return m_feature.getDateTime(m_index);
    }

    public void setDateTime(MIDateTime value)
    {
        m_feature.setDateTime(m_index, value);
    }

    public MIDateTimeZone getDateTimeZone()
    {
        return m_feature.getDateTimeZone(m_index);
    }

    public void setDateTimeZone(MIDateTimeZone value)
    {
        m_feature.setDateTimeZone(m_index, value);
    }

    public MITimespan getTimespan()
    {
        return m_feature.getTimespan(m_index);
    }

    public void setTimespan(MITimespan value)
    {
        m_feature.setTimespan(m_index, value);
    }

    public IFeatureGeometry getFeatureGeometry()
    {
        return m_feature.getFeatureGeometry(m_index);
    }

    public void setFeatureGeometry(IFeatureGeometry value)
    {
        m_feature.setFeatureGeometry(m_index, value);
    }

    public IStyle getStyle()
    {
        return m_feature.getStyle(m_index);
    }

    public void setStyle(IStyle value)
    {
        m_feature.setStyle(m_index, value);
    }

    public IRasterDataset getRasterDataset()
    {
        return m_feature.getRasterDataset(m_index);
    }

    public void setRasterDataset(IRasterDataset value)
    {
        m_feature.setRasterDataset(m_index, value);
    }

    public IFeature getFeature()
    {
        // Returns the feature nested in the parent's attribute; Compare recurses into it for
        // FEATURE values.
        return m_feature.getFeature(m_index);
    }

    public void setFeature(IFeature value)
    {
        m_feature.setFeature(m_index, value);
    }

    public IFeatureCollection getFeatureCollection()
    {
        return m_feature.getFeatureCollection(m_index);
    }

    public void setFeatureCollection(IFeatureCollection value)
    {
        m_feature.setFeatureCollection(m_index, value);
    }

    public IMultiFeatureCollection getMultiFeatureCollection()
    {
        return m_feature.getMultiFeatureCollection(m_index);
    }

    public void setMultiFeatureCollection(IMultiFeatureCollection value)
    {
        m_feature.setMultiFeatureCollection(m_index, value);
    }
}
