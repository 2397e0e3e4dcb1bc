/*
 * Wraps another IFeature and forwards every read and write to it, changing only the answer to
 * isTransient, which is always true here. The wrapper keeps no attribute data of its own. Each
 * getter and setter passes its index or name, and any value, straight to the same method on the
 * wrapped feature and returns that method's result unchanged. Because only a reference is held,
 * the wrapper and the original are two views of one set of values: a write through either is seen
 * through both. No call order is required once the wrapper is built.
 */
package com.zalberio.midev.feature.impl;

import com.zalberio.midev.feature.FeatureRuntimeException;
import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.IFeatureCollection;
import com.zalberio.midev.feature.IFeatureMetadata;
import com.zalberio.midev.feature.IKey;
import com.zalberio.midev.feature.IMultiFeatureCollection;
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

/**
 * Wraps a feature and delegates all access to it, while reporting itself as transient.
 */
public final class TransientFeature implements IFeature
{
    /**
     * The wrapped feature, set once in the constructor and never replaced; every member except
     * isTransient reads or writes through this reference.
     */
    private final IFeature m_feature;

    public TransientFeature(final IFeature feature)
    {
        // The check runs before the field is assigned, so the argument is validated before any
        // delegated call can use it.
        ArgumentValidator.assertNotNullReference("feature", feature);

        // Only the reference is stored, with no copy, so later changes made directly on the
        // original feature are visible through this wrapper.
        m_feature = feature;
    }

    public final boolean isTransient()
    {
        // This is the only member whose answer does not come from the wrapped feature; it is true
        // whatever the original feature reports for itself.
        return true;
    }

    public IFeatureMetadata getMetadata()
    {
        return m_feature.getMetadata();
    }

    public Collection<String> getNames()
    {
        // The wrapper adds no copy, so callers get whatever collection the wrapped feature hands
        // out.
        return m_feature.getNames();
    }

    public String getDescription()
    {
        return m_feature.getDescription();
    }

    public boolean isReadOnly()
    {
        // Read-only status is taken from the wrapped feature; the wrapper itself adds no write
        // protection, and the setters below pass straight through.
        return m_feature.isReadOnly();
    }

    public IFeature getCopy()
    {
        // The copy comes straight from the wrapped feature and is returned without a
        // TransientFeature around it, so the copy's isTransient answer is its own, not the fixed
        // true of this wrapper.
        return m_feature.getCopy();
    }

    public boolean isNull(final int index)
    {
        // Each index and name overload forwards to the matching overload on the wrapped feature,
        // so the rules for index ranges and unknown names are whatever that feature applies.
        return m_feature.isNull(index);
    }

    public boolean isNull(final String name)
    {
        return m_feature.isNull(name);
    }

    public boolean getBoolean(final int index)
    {
        return m_feature.getBoolean(index);
    }

    public boolean getBoolean(final String name)
    {
        return m_feature.getBoolean(name);
    }

    public int getInt(final int index)
    {
        return m_feature.getInt(index);
    }

    public int getInt(final String name)
    {
        return m_feature.getInt(name);
    }

    public short getShort(final int index)
    {
        return m_feature.getShort(index);
    }

    public short getShort(final String name)
    {
        return m_feature.getShort(name);
    }

    public long getLong(final int index)
    {
        return m_feature.getLong(index);
    }

    public long getLong(final String name)
    {
        return m_feature.getLong(name);
    }

    public float getFloat(final int index)
    {
        return m_feature.getFloat(index);
    }

    public float getFloat(final String name)
    {
        return m_feature.getFloat(name);
    }

    public double getDouble(final int index)
    {
        return m_feature.getDouble(index);
    }

    public double getDouble(final String name)
    {
        return m_feature.getDouble(name);
    }

    public String getString(final int index)
    {
        // A null result is passed back as is; the wrapper does no null handling of its own for any
        // getter.
        return m_feature.getString(index);
    }

    public String getString(final String name)
    {
        return m_feature.getString(name);
    }

    public MIDate getDate(final int index)
    {
        return m_feature.getDate(index);
    }

    public MIDate getDate(final String name)
    {
        return m_feature.getDate(name);
    }

    public MIDateTime getDateTime(final int index)
    {
        return m_feature.getDateTime(index);
    }

    public MIDateTime getDateTime(final String name)
    {
        return m_feature.getDateTime(name);
    }

    public MITime getTime(final int index)
    {
        return m_feature.getTime(index);
    }

    public MITime getTime(final String name)
    {
        return m_feature.getTime(name);
    }

    public MIDateTimeZone getDateTimeZone(final int index)
    {
        return m_feature.getDateTimeZone(index);
    }

    public MIDateTimeZone getDateTimeZone(final String name)
    {
        return m_feature.getDateTimeZone(name);
    }

    public MITimespan getTimespan(final int index)
    {
        return m_feature.getTimespan(index);
    }

    public MITimespan getTimespan(final String name)
    {
        return m_feature.getTimespan(name);
    }

    public IFeatureGeometry getFeatureGeometry(final int index)
    {
        return m_feature.getFeatureGeometry(index);
    }

    public IFeatureGeometry getFeatureGeometry(final String name)
    {
        return m_feature.getFeatureGeometry(name);
    }

    public IStyle getStyle(final int index)
    {
        return m_feature.getStyle(index);
    }

    public IStyle getStyle(final String name)
    {
        return m_feature.getStyle(name);
    }

    public char getChar(final int index)
    {
        return m_feature.getChar(index);
    }

    public char getChar(final String name)
    {
        return m_feature.getChar(name);
    }

    public byte getByte(final int index)
    {
        return m_feature.getByte(index);
    }

    public byte getByte(final String name)
    {
        return m_feature.getByte(name);
    }

    public byte[] getBinary(final int index)
    {
        // The array reference from the wrapped feature is returned without a copy made here, so
        // writing into it writes into whatever array the wrapped feature handed out.
        return m_feature.getBinary(index);
    }

    public byte[] getBinary(final String name)
    {
        return m_feature.getBinary(name);
    }

    public IRasterDataset getRasterDataset(final int index)
    {
        return m_feature.getRasterDataset(index);
    }

    public IRasterDataset getRasterDataset(final String name)
    {
        return m_feature.getRasterDataset(name);
    }

    public IFeature getFeature(final int index)
    {
        // A nested feature is returned as the wrapped feature gives it, without a TransientFeature
        // around it, so its isTransient answer is its own.
        return m_feature.getFeature(index);
    }

    public IFeature getFeature(final String name)
    {
        return m_feature.getFeature(name);
    }

    public IFeatureCollection getFeatureCollection(final int index)
    {
        // Collections come back unwrapped as well; only this outer object reports itself as
        // transient.
        return m_feature.getFeatureCollection(index);
    }

    public IFeatureCollection getFeatureCollection(final String name)
    {
        return m_feature.getFeatureCollection(name);
    }

    public IMultiFeatureCollection getMultiFeatureCollection(final int index)
    {
        return m_feature.getMultiFeatureCollection(index);
    }

    public IMultiFeatureCollection getMultiFeatureCollection(final String name)
    {
        return m_feature.getMultiFeatureCollection(name);
    }

    public void setNull(final int index)
    {
        // Writes go directly to the wrapped feature. For example, setNull(2) here followed by
        // isNull(2) on the original gives the same answer as isNull(2) through this wrapper,
        // because there is only one stored value.
        m_feature.setNull(index);
    }

    public void setNull(final String name) throws FeatureRuntimeException
    {
        // This and the other setters have no catch, so any exception raised by the wrapped feature
        // propagates to the caller unchanged.
        m_feature.setNull(name);
    }

    public void setBoolean(final int index, final boolean value)
    {
        // Unlike most setters below, the int-indexed setNull and setBoolean declare no throws
        // clause; every call still goes to the wrapped feature in the same way.
        m_feature.setBoolean(index, value);
    }

    public void setBoolean(final String name, final boolean value) throws FeatureRuntimeException
    {
        m_feature.setBoolean(name, value);
    }

    public void setInt(final int index, final int value) throws FeatureRuntimeException
    {
        m_feature.setInt(index, value);
    }

    public void setInt(final String name, final int value) throws FeatureRuntimeException
    {
        m_feature.setInt(name, value);
    }

    public void setShort(final int index, final short value) throws FeatureRuntimeException
    {
        m_feature.setShort(index, value);
    }

    public void setShort(final String name, final short value) throws FeatureRuntimeException
    {
        m_feature.setShort(name, value);
    }

    public void setLong(final int index, final long value) throws FeatureRuntimeException
    {
        m_feature.setLong(index, value);
    }

    public void setLong(final String name, final long value) throws FeatureRuntimeException
    {
        m_feature.setLong(name, value);
    }

    public void setFloat(final int index, final float value) throws FeatureRuntimeException
    {
        m_feature.setFloat(index, value);
    }

    public void setFloat(final String name, final float value) throws FeatureRuntimeException
    {
        m_feature.setFloat(name, value);
    }

    public void setDouble(final int index, final double value) throws FeatureRuntimeException
    {
        m_feature.setDouble(index, value);
    }

    public void setDouble(final String name, final double value) throws FeatureRuntimeException
    {
        m_feature.setDouble(name, value);
    }

    public void setString(final int index, final String value) throws FeatureRuntimeException
    {
        // The string is passed on unchanged, null included; any length or type rules come from the
        // wrapped feature.
        m_feature.setString(index, value);
    }

    public void setString(final String name, final String value) throws FeatureRuntimeException
    {
        m_feature.setString(name, value);
    }

    public void setFeatureGeometry(final int index, final IFeatureGeometry value) throws FeatureRuntimeException
    {
        // Geometry, style and raster values are handed over by reference, so the wrapped feature
        // stores the very object the caller passed.
        m_feature.setFeatureGeometry(index, value);
    }

    public void setFeatureGeometry(final String name, final IFeatureGeometry value) throws FeatureRuntimeException
    {
        m_feature.setFeatureGeometry(name, value);
    }

    public void setStyle(final int index, final IStyle value) throws FeatureRuntimeException
    {
        m_feature.setStyle(index, value);
    }

    public void setStyle(final String name, final IStyle value) throws FeatureRuntimeException
    {
        m_feature.setStyle(name, value);
    }

    public void setRasterDataset(final int index, final IRasterDataset value) throws FeatureRuntimeException
    {
        m_feature.setRasterDataset(index, value);
    }

    public void setRasterDataset(final String name, final IRasterDataset value) throws FeatureRuntimeException
    {
        m_feature.setRasterDataset(name, value);
    }

    public void setDate(final int index, final MIDate value) throws FeatureRuntimeException
    {
        m_feature.setDate(index, value);
    }

    public void setDate(final String name, final MIDate value) throws FeatureRuntimeException
    {
        m_feature.setDate(name, value);
    }

    public void setDateTime(final int index, final MIDateTime value) throws FeatureRuntimeException
    {
        m_feature.setDateTime(index, value);
    }

    public void setDateTime(final String name, final MIDateTime value) throws FeatureRuntimeException
    {
        m_feature.setDateTime(name, value);
    }

    public void setDateTimeZone(final int index, final MIDateTimeZone value) throws FeatureRuntimeException
    {
        m_feature.setDateTimeZone(index, value);
    }

    public void setDateTimeZone(final String name, final MIDateTimeZone value) throws FeatureRuntimeException
    {
        m_feature.setDateTimeZone(name, value);
    }

    public void setTime(final int index, final MITime value) throws FeatureRuntimeException
    {
        m_feature.setTime(index, value);
    }

    public void setTime(final String name, final MITime value) throws FeatureRuntimeException
    {
        m_feature.setTime(name, value);
    }

    public void setTimespan(final int index, final MITimespan value) throws FeatureRuntimeException
    {
        m_feature.setTimespan(index, value);
    }

    public void setTimespan(final String name, final MITimespan value) throws FeatureRuntimeException
    {
        m_feature.setTimespan(name, value);
    }

    public void setChar(final int index, final char value) throws FeatureRuntimeException
    {
        m_feature.setChar(index, value);
    }

    public void setChar(final String name, final char value) throws FeatureRuntimeException
    {
        m_feature.setChar(name, value);
    }

    public void setByte(final int index, final byte value) throws FeatureRuntimeException
    {
        m_feature.setByte(index, value);
    }

    public void setByte(final String name, final byte value) throws FeatureRuntimeException
    {
        m_feature.setByte(name, value);
    }

    public void setBinary(final int index, final byte[] value) throws FeatureRuntimeException
    {
        // The caller's array is passed on as is, with no copy made here, so changing it after the
        // call affects whatever the wrapped feature kept.
        m_feature.setBinary(index, value);
    }

    public void setBinary(final String name, final byte[] value) throws FeatureRuntimeException
    {
        m_feature.setBinary(name, value);
    }

    public void setFeature(final int index, final IFeature value) throws FeatureRuntimeException
    {
        // Any IFeature may be passed on, a TransientFeature included; the wrapper does not unwrap
        // or check the value before forwarding it.
        m_feature.setFeature(index, value);
    }

    public void setFeature(final String name, final IFeature value) throws FeatureRuntimeException
    {
        m_feature.setFeature(name, value);
    }

    public void setFeatureCollection(final int index, final IFeatureCollection value) throws FeatureRuntimeException
    {
        m_feature.setFeatureCollection(index, value);
    }

    public void setFeatureCollection(final String name, final IFeatureCollection value) throws FeatureRuntimeException
    {
        m_feature.setFeatureCollection(name, value);
    }

    public void setMultiFeatureCollection(final int index, final IMultiFeatureCollection value) throws FeatureRuntimeException
    {
        m_feature.setMultiFeatureCollection(index, value);
    }

    public void setMultiFeatureCollection(final String name, final IMultiFeatureCollection value) throws FeatureRuntimeException
    {
        m_feature.setMultiFeatureCollection(name, value);
    }

    /**
     * The key is read from the wrapped feature, so this wrapper and the original report the same
     * key and cannot be told apart by it.
     */
    public IKey getKey()
    {
        return m_feature.getKey();
    }
}
