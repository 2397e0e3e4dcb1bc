/*
 * Wraps an existing feature so that it carries an extra key and reports metadata that names that
 * key's primary-key description. The constructor builds that metadata once, from the wrapped
 * feature's attribute definitions plus the supplied primary key metadata. Apart from getMetadata,
 * getKey and getCopy, every method forwards unchanged to the wrapped feature. The wrapper holds no
 * attribute values of its own. Writes made through it land in the wrapped feature, and values set
 * directly on the wrapped feature are read back through it.
 */
package com.zalberio.midev.feature.util;

import com.zalberio.midev.feature.FeatureRuntimeException;
import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.IFeatureCollection;
import com.zalberio.midev.feature.IFeatureMetadata;
import com.zalberio.midev.feature.IKey;
import com.zalberio.midev.feature.IMultiFeatureCollection;
import com.zalberio.midev.feature.PrimaryKeyMetadata;
import com.zalberio.midev.feature.impl.FeatureMetadata;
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
 * An IFeature implementation which allows addition of the key and makes it explicit
 * within the metadata.
 */
public final class FeatureWithKey implements IFeature {
    /**
     * The wrapped feature, held by reference. It is the sole store for attribute values, names,
     * description and the transient and read-only flags, so the wrapper and any other holder of
     * this object see the same data.
     */
    private final IFeature m_feature;
    /**
     * Key fixed at construction and returned by getKey. No setter or other method reassigns it,
     * and getCopy hands the same instance to the new wrapper.
     */
    private final IKey m_key;
    /**
     * Metadata reported by getMetadata in place of the wrapped feature's own. After construction
     * this class never reads the wrapped feature's metadata again.
     */
    private final IFeatureMetadata m_featureMetadata;
    /**
     * Constructor for FeatureWithKey.
     *
     * @param feature    the feature which is to have this key added.
     * @param key        the key to be added.
     * @param primaryKeyMetadata the metadata describing this key
     */
    public FeatureWithKey(IFeature feature, IKey key, PrimaryKeyMetadata primaryKeyMetadata) {
        // All three checks run before the feature is dereferenced on the metadata line below, so a
        // null argument is rejected by the validator rather than failing partway through.
        ArgumentValidator.assertNotNullReference("feature",feature);
        ArgumentValidator.assertNotNullReference("key",key);
        ArgumentValidator.assertNotNullReference("primaryKeyMetadata", primaryKeyMetadata);
        m_feature = feature;
        m_key = key;
        // Only the attribute definitions are taken from the wrapped feature's metadata. The
        // primary key part comes from the argument, so any key description in the wrapped metadata
        // is not carried into this wrapper.
        m_featureMetadata = new FeatureMetadata(feature.getMetadata().getAttributeDefinitions(),primaryKeyMetadata);
    }

    /**
     * Returns the combined metadata built in the constructor, so callers see the supplied primary
     * key description together with the wrapped feature's attribute definitions.
     */
    public IFeatureMetadata getMetadata() {
        return m_featureMetadata;
    }

    /**
     * Names and description come straight from the wrapped feature. The key and its metadata play
     * no part in them.
     */
    public Collection<String> getNames() {
        return m_feature.getNames();
    }

    public String getDescription() {
        return m_feature.getDescription();
    }

    /**
     * Forwarded flag, so whether the wrapper counts as transient is decided entirely by the
     * wrapped feature.
     */
    public boolean isTransient() {
        return m_feature.isTransient();
    }

    /**
     * A read-only wrapped feature makes the wrapper report read-only too. The setters below add no
     * check of their own, so any refusal to write comes from the wrapped feature.
     */
    public boolean isReadOnly() {
        return m_feature.isReadOnly();
    }

    /**
     * Copies the wrapped feature with its own getCopy, then rewraps it. The primary key metadata
     * is recovered from m_featureMetadata and the metadata is rebuilt from the copy's attribute
     * definitions. The key object is shared between original and copy, not duplicated.
     */
    public IFeature getCopy() {
        return new FeatureWithKey(m_feature.getCopy(), m_key, m_featureMetadata.getPrimaryKeyMetadata());
    }

    /**
     * Answers from the wrapper's own field and never consults the wrapped feature, so a wrapped
     * feature with a different key of its own is hidden here.
     */
    public IKey getKey() {
        return m_key;
    }

    /**
     * Every setter, in both the index and the name overload, passes its arguments through
     * untouched. Index bounds, name lookup, type checks and any FeatureRuntimeException come from
     * the wrapped feature. None of them updates m_key, so getKey keeps returning the constructor's
     * key whatever values are written.
     */
    public void setNull(final int index) {
        m_feature.setNull(index);
    }

    /**
     * Name-based overloads resolve the name in the wrapped feature, using its attribute
     * definitions. These are the same definitions this wrapper's metadata was built from.
     */
    public void setNull(final String name) throws FeatureRuntimeException {
        m_feature.setNull(name);
    }

    public void setBoolean(final int index, final boolean value) {
        m_feature.setBoolean(index,value);
    }

    public void setBoolean(final String name, final boolean value) throws FeatureRuntimeException {
        m_feature.setBoolean(name,value);
    }

    public void setInt(final int index, final int value) throws FeatureRuntimeException {
        m_feature.setInt(index,value);
    }

    public void setInt(final String name, final int value) throws FeatureRuntimeException {
        m_feature.setInt(name,value);
    }

    public void setShort(final int index, final short value) throws FeatureRuntimeException {
        m_feature.setShort(index,value);
    }

    public void setShort(final String name, final short value) throws FeatureRuntimeException {
        m_feature.setShort(name,value);
    }

    public void setLong(final int index, final long value) throws FeatureRuntimeException {
        m_feature.setLong(index,value);
    }

    public void setLong(final String name, final long value) throws FeatureRuntimeException {
        m_feature.setLong(name,value);
    }

    public void setFloat(final int index, final float value) throws FeatureRuntimeException {
        m_feature.setFloat(index,value);
    }

    public void setFloat(final String name, final float value) throws FeatureRuntimeException {
        m_feature.setFloat(name,value);
    }

    public void setDouble(final int index, final double value) throws FeatureRuntimeException {
        m_feature.setDouble(index,value);
    }

    public void setDouble(final String name, final double value) throws FeatureRuntimeException {
        m_feature.setDouble(name,value);
    }

    public void setString(final int index, final String value) throws FeatureRuntimeException {
        m_feature.setString(index,value);
    }

    public void setString(final String name, final String value) throws FeatureRuntimeException {
        m_feature.setString(name, value);
    }

    /**
     * Object-valued setters such as geometry, style and raster hand the same reference to the
     * wrapped feature. Whatever storage behaviour applies is the wrapped feature's.
     */
    public void setFeatureGeometry(final int index, final IFeatureGeometry value) throws FeatureRuntimeException {
        m_feature.setFeatureGeometry(index,value);
    }

    public void setFeatureGeometry(final String name, final IFeatureGeometry value) throws FeatureRuntimeException {
        m_feature.setFeatureGeometry(name,value);
    }

    public void setStyle(final int index, final IStyle value) throws FeatureRuntimeException {
        m_feature.setStyle(index,value);
    }

    public void setStyle(final String name, final IStyle value) throws FeatureRuntimeException {
        m_feature.setStyle(name,value);
    }

    public void setRasterDataset(final int index, final IRasterDataset value) throws FeatureRuntimeException {
        m_feature.setRasterDataset(index,value);
    }

    public void setRasterDataset(final String name, final IRasterDataset value) throws FeatureRuntimeException {
        m_feature.setRasterDataset(name,value);
    }

    public void setDate(final int index, final MIDate value) throws FeatureRuntimeException {
        m_feature.setDate(index, value);
    }

    public void setDate(final String name, final MIDate value) throws FeatureRuntimeException {
        m_feature.setDate(name, value);
    }

    public void setDateTime(final int index, final MIDateTime value) throws FeatureRuntimeException {
        m_feature.setDateTime(index, value);
    }

    public void setDateTime(final String name, final MIDateTime value) throws FeatureRuntimeException {
        m_feature.setDateTime(name, value);
    }

    public void setDateTimeZone(final int index, final MIDateTimeZone value) throws FeatureRuntimeException {
        m_feature.setDateTimeZone(index,value);
    }

    public void setDateTimeZone(final String name, final MIDateTimeZone value) throws FeatureRuntimeException {
        m_feature.setDateTimeZone(name, value);
    }

    public void setTime(final int index, final MITime value) throws FeatureRuntimeException {
        m_feature.setTime(index,value);
    }

    public void setTime(final String name, final MITime value) throws FeatureRuntimeException {
        m_feature.setTime(name,value);
    }

    public void setTimespan(final int index, final MITimespan value) throws FeatureRuntimeException {
        m_feature.setTimespan(index,value);
    }

    public void setTimespan(final String name, final MITimespan value) throws FeatureRuntimeException {
        m_feature.setTimespan(name,value);
    }

    public void setChar(final int index, final char value) throws FeatureRuntimeException {
        m_feature.setChar(index,value);
    }

    public void setChar(final String name, final char value) throws FeatureRuntimeException {
        m_feature.setChar(name,value);
    }

    public void setByte(final int index, final byte value) throws FeatureRuntimeException {
        m_feature.setByte(index,value);
    }

    public void setByte(final String name, final byte value) throws FeatureRuntimeException {
        m_feature.setByte(name,value);
    }

    public void setBinary(final int index, final byte[] value) throws FeatureRuntimeException {
        m_feature.setBinary(index,value);
    }

    public void setBinary(final String name, final byte[] value) throws FeatureRuntimeException {
        m_feature.setBinary(name,value);
    }

    /**
     * A nested feature is stored on the wrapped feature, so reading it back through either object
     * returns what the wrapped feature keeps.
     */
    public void setFeature(final int index, final IFeature value) throws FeatureRuntimeException {
        m_feature.setFeature(index,value);
    }

    public void setFeature(final String name, final IFeature value) throws FeatureRuntimeException {
        m_feature.setFeature(name,value);
    }

    /**
     * Collection-valued attributes follow the same pass-through rule as every other setter in this
     * class.
     */
    public void setFeatureCollection(final int index, final IFeatureCollection value) throws FeatureRuntimeException {
        m_feature.setFeatureCollection(index,value);
    }

    public void setFeatureCollection(final String name, final IFeatureCollection value) throws FeatureRuntimeException {
        m_feature.setFeatureCollection(name,value);
    }

    public void setMultiFeatureCollection(final int index, final IMultiFeatureCollection value) throws FeatureRuntimeException {
        m_feature.setMultiFeatureCollection(index,value);
    }

    public void setMultiFeatureCollection(final String name, final IMultiFeatureCollection value) throws FeatureRuntimeException {
        m_feature.setMultiFeatureCollection(name,value);
    }

    /**
     * Getters read live from the wrapped feature. A value set on the wrapped feature after it was
     * wrapped is visible here at once, and nulls are reported as the wrapped feature reports them.
     */
    public boolean isNull(int index) {
        return m_feature.isNull(index);
    }

    public boolean isNull(String name) {
        return m_feature.isNull(name);
    }

    public boolean getBoolean(int index) {
        return m_feature.getBoolean(index);
    }

    public boolean getBoolean(String name) {
        return m_feature.getBoolean(name);
    }

    /**
     * Primitive getters return whatever the wrapped feature returns for that index or name. Any
     * conversion or exception, for example on a null or mistyped attribute, is the wrapped
     * feature's behaviour.
     */
    public int getInt(int index) {
        return m_feature.getInt(index);
    }

    public int getInt(String name) {
        return m_feature.getInt(name);
    }

    public short getShort(int index) {
        return m_feature.getShort(index);
    }

    public short getShort(String name) {
        return m_feature.getShort(name);
    }

    public long getLong(int index) {
        return m_feature.getLong(index);
    }

    public long getLong(String name) {
        return m_feature.getLong(name);
    }

    public float getFloat(int index) {
        return m_feature.getFloat(index);
    }

    public float getFloat(String name) {
        return m_feature.getFloat(name);
    }

    public double getDouble(int index) {
        return m_feature.getDouble(index);
    }

    public double getDouble(String name) {
        return m_feature.getDouble(name);
    }

    /**
     * String reads by index use the wrapped feature's attribute order. That order comes from the
     * definitions that also fill this wrapper's metadata.
     */
    public String getString(int index) {
        return m_feature.getString(index);
    }

    public String getString(String name) {
        return m_feature.getString(name);
    }

    public MIDate getDate(int index) {
        return m_feature.getDate(index);
    }

    public MIDate getDate(String name) {
        return m_feature.getDate(name);
    }

    public MIDateTime getDateTime(int index) {
        return m_feature.getDateTime(index);
    }

    public MIDateTime getDateTime(String name) {
        return m_feature.getDateTime(name);
    }

    public MITime getTime(int index) {
        return m_feature.getTime(index);
    }

    public MITime getTime(String name) {
        return m_feature.getTime(name);
    }

    public MIDateTimeZone getDateTimeZone(int index) {
        return m_feature.getDateTimeZone(index);
    }

    public MIDateTimeZone getDateTimeZone(String name) {
        return m_feature.getDateTimeZone(name);
    }

    public MITimespan getTimespan(int index) {
        return m_feature.getTimespan(index);
    }

    public MITimespan getTimespan(String name) {
        return m_feature.getTimespan(name);
    }

    public IFeatureGeometry getFeatureGeometry(int index) {
        return m_feature.getFeatureGeometry(index);
    }

    public IFeatureGeometry getFeatureGeometry(String name) {
        return m_feature.getFeatureGeometry(name);
    }

    public IStyle getStyle(int index) {
        return m_feature.getStyle(index);
    }

    public IStyle getStyle(String name) {
        return m_feature.getStyle(name);
    }

    public char getChar(int index) {
        return m_feature.getChar(index);
    }

    public char getChar(String name) {
        return m_feature.getChar(name);
    }

    public byte getByte(int index) {
        return m_feature.getByte(index);
    }

    public byte getByte(String name) {
        return m_feature.getByte(name);
    }

    /**
     * The byte array is returned exactly as the wrapped feature gives it, with no copy made at
     * this level.
     */
    public byte[] getBinary(int index) {
        return m_feature.getBinary(index);
    }

    public byte[] getBinary(String name) {
        return m_feature.getBinary(name);
    }

    /**
     * Raster, feature and collection getters are plain pass-throughs like the primitive ones
     * above.
     */
    public IRasterDataset getRasterDataset(final int index) {
        return m_feature.getRasterDataset(index);
    }

    public IRasterDataset getRasterDataset(final String name) {
        return m_feature.getRasterDataset(name);
    }

    public IFeature getFeature(final int index) {
        return m_feature.getFeature(index);
    }

    public IFeature getFeature(final String name) {
        return m_feature.getFeature(name);
    }

    public IFeatureCollection getFeatureCollection(final int index) {
        return m_feature.getFeatureCollection(index);
    }

    public IFeatureCollection getFeatureCollection(final String name) {
        return m_feature.getFeatureCollection(name);
    }

    /**
     * The final accessors also forward. Apart from getMetadata, getKey and getCopy, no method in
     * this class reads the key or metadata fields.
     */
    public IMultiFeatureCollection getMultiFeatureCollection(final int index) {
        return m_feature.getMultiFeatureCollection(index);
    }

    public IMultiFeatureCollection getMultiFeatureCollection(final String name) {
        return m_feature.getMultiFeatureCollection(name);
    }
}
