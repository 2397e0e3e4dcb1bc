/*
 * Models a feature that has no attributes. Its metadata lists zero attribute definitions and a key
 * of type NONE, and every typed getter and setter rejects its argument instead of reading or
 * storing a value. Index-based accessors throw IndexOutOfBoundsException, because no index is
 * valid among zero columns. Name-based accessors throw FeatureRuntimeException with the
 * "FeatureEx_InvalidAttributeName" key and the requested name, because no name can match. The
 * class keeps no per-instance state, so any two instances behave the same, and all of them share
 * one EmptyFeatureMetadata built when the class loads.
 */
package com.zalberio.midev.feature.util;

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

import java.util.Collection;
import java.util.Collections;

/**
 * Final and without instance fields, so nothing can be added to or stored in an instance, and its
 * reported flags, names and metadata never change.
 */
public final class EmptyFeature implements IFeature {
    /**
     * Created once during class initialisation and returned by every instance;
     * EmptyFeatureMetadata declares no fields, so sharing it links no state between features.
     */
    private static final EmptyFeatureMetadata EMPTY_FEATURE_METADATA = new EmptyFeatureMetadata();

    @Override
    public IFeatureMetadata getMetadata() {
        // Returns the same object on every call and for every instance, so an identity check
        // between two EmptyFeature metadata results is true.
        return EMPTY_FEATURE_METADATA;
    }

    @Override
    public Collection<String> getNames() {
        // Collections.emptyList is immutable, so a caller that tries to add a name to the returned
        // list gets UnsupportedOperationException rather than changing this feature.
        return Collections.emptyList();
    }

    @Override
    public String getDescription() {
        // Description is null rather than an empty string, so callers that print or compare it
        // must handle null.
        return null;
    }

    @Override
    public boolean isTransient() {
        return false;
    }

    @Override
    public boolean isReadOnly() {
        // Reported as read-only, which matches the setters below: none of them stores anything.
        return true;
    }

    @Override
    public IFeature getCopy() {
        // Nothing in an instance can change, so the feature itself serves as its copy; getCopy()
        // == this holds, unlike copies that produce a new object.
        return this;
    }

    @Override
    public boolean isNull(int columnIndex) {
        // With zero columns no index is in range, so isNull(0), isNull(5) and isNull(-1) all throw
        // the same IndexOutOfBoundsException, which carries no message.
        throw new IndexOutOfBoundsException();
    }

    @Override
    public boolean isNull(String columnName) {
        // No attribute name exists, so any name fails, including null; for example isNull("NAME")
        // throws FeatureRuntimeException built from the message key and "NAME".
        throw new FeatureRuntimeException("FeatureEx_InvalidAttributeName", columnName);
    }

    @Override
    public boolean getBoolean(int columnIndex) {
        throw new IndexOutOfBoundsException();
    }

    @Override
    public boolean getBoolean(String columnName) {
        throw new FeatureRuntimeException("FeatureEx_InvalidAttributeName", columnName);
    }

    @Override
    public int getInt(int columnIndex) {
        // Primitive return types have no "missing" value, so throwing is the only failure path
        // here; the object-typed getters follow the same rule and never return null.
        throw new IndexOutOfBoundsException();
    }

    @Override
    public int getInt(String columnName) {
        throw new FeatureRuntimeException("FeatureEx_InvalidAttributeName", columnName);
    }

    @Override
    public short getShort(int columnIndex) {
        throw new IndexOutOfBoundsException();
    }

    @Override
    public short getShort(String columnName) {
        throw new FeatureRuntimeException("FeatureEx_InvalidAttributeName", columnName);
    }

    @Override
    public long getLong(int columnIndex) {
        throw new IndexOutOfBoundsException();
    }

    @Override
    public long getLong(String columnName) {
        throw new FeatureRuntimeException("FeatureEx_InvalidAttributeName", columnName);
    }

    @Override
    public float getFloat(int columnIndex) {
        throw new IndexOutOfBoundsException();
    }

    @Override
    public float getFloat(String columnName) {
        throw new FeatureRuntimeException("FeatureEx_InvalidAttributeName", columnName);
    }

    @Override
    public double getDouble(int columnIndex) {
        throw new IndexOutOfBoundsException();
    }

    @Override
    public double getDouble(String columnName) {
        throw new FeatureRuntimeException("FeatureEx_InvalidAttributeName", columnName);
    }

    @Override
    public String getString(int columnIndex) {
        // Unlike getDescription, which returns null, attribute getters never produce a value, so a
        // caller cannot mistake an absent column for a null attribute.
        throw new IndexOutOfBoundsException();
    }

    @Override
    public String getString(String columnName) {
        throw new FeatureRuntimeException("FeatureEx_InvalidAttributeName", columnName);
    }

    @Override
    public MIDate getDate(int columnIndex) {
        throw new IndexOutOfBoundsException();
    }

    @Override
    public MIDate getDate(String columnName) {
        throw new FeatureRuntimeException("FeatureEx_InvalidAttributeName", columnName);
    }

    @Override
    public MIDateTime getDateTime(int columnIndex) {
        throw new IndexOutOfBoundsException();
    }

    @Override
    public MIDateTime getDateTime(String columnName) {
        throw new FeatureRuntimeException("FeatureEx_InvalidAttributeName", columnName);
    }

    @Override
    public MITime getTime(int columnIndex) {
        throw new IndexOutOfBoundsException();
    }

    @Override
    public MITime getTime(String columnName) {
        throw new FeatureRuntimeException("FeatureEx_InvalidAttributeName", columnName);
    }

    @Override
    public MIDateTimeZone getDateTimeZone(int columnIndex) {
        throw new IndexOutOfBoundsException();
    }

    @Override
    public MIDateTimeZone getDateTimeZone(String columnName) {
        throw new FeatureRuntimeException("FeatureEx_InvalidAttributeName", columnName);
    }

    @Override
    public MITimespan getTimespan(int columnIndex) {
        throw new IndexOutOfBoundsException();
    }

    @Override
    public MITimespan getTimespan(String columnName) {
        throw new FeatureRuntimeException("FeatureEx_InvalidAttributeName", columnName);
    }

    @Override
    public IFeatureGeometry getFeatureGeometry(int columnIndex) {
        // A caller that needs a geometry has to look up a geometry column in the metadata first;
        // getAttributeDefinitions is empty here, so every geometry read fails, by index or by
        // name.
        throw new IndexOutOfBoundsException();
    }

    @Override
    public IFeatureGeometry getFeatureGeometry(String columnName) {
        throw new FeatureRuntimeException("FeatureEx_InvalidAttributeName", columnName);
    }

    @Override
    public IStyle getStyle(int columnIndex) {
        throw new IndexOutOfBoundsException();
    }

    @Override
    public IStyle getStyle(String columnName) {
        throw new FeatureRuntimeException("FeatureEx_InvalidAttributeName", columnName);
    }

    @Override
    public char getChar(int columnIndex) {
        throw new IndexOutOfBoundsException();
    }

    @Override
    public char getChar(String columnName) {
        throw new FeatureRuntimeException("FeatureEx_InvalidAttributeName", columnName);
    }

    @Override
    public byte getByte(int columnIndex) {
        throw new IndexOutOfBoundsException();
    }

    @Override
    public byte getByte(String columnName) {
        throw new FeatureRuntimeException("FeatureEx_InvalidAttributeName", columnName);
    }

    @Override
    public byte[] getBinary(int columnIndex) {
        // No array is created or returned; the call fails before any byte data exists.
        throw new IndexOutOfBoundsException();
    }

    @Override
    public byte[] getBinary(String columnName) {
        throw new FeatureRuntimeException("FeatureEx_InvalidAttributeName", columnName);
    }

    @Override
    public IRasterDataset getRasterDataset(int columnIndex) {
        throw new IndexOutOfBoundsException();
    }

    @Override
    public IRasterDataset getRasterDataset(String columnName) {
        throw new FeatureRuntimeException("FeatureEx_InvalidAttributeName", columnName);
    }

    @Override
    public IFeature getFeature(int columnIndex) {
        // Nested feature reads fail like the others, so an EmptyFeature never leads to further
        // features through its columns.
        throw new IndexOutOfBoundsException();
    }

    @Override
    public IFeature getFeature(String columnName) {
        throw new FeatureRuntimeException("FeatureEx_InvalidAttributeName", columnName);
    }

    @Override
    public IFeatureCollection getFeatureCollection(int columnIndex) {
        throw new IndexOutOfBoundsException();
    }

    @Override
    public IFeatureCollection getFeatureCollection(String columnName) {
        throw new FeatureRuntimeException("FeatureEx_InvalidAttributeName", columnName);
    }

    @Override
    public IMultiFeatureCollection getMultiFeatureCollection(int columnIndex) {
        throw new IndexOutOfBoundsException();
    }

    @Override
    public IMultiFeatureCollection getMultiFeatureCollection(String columnName) {
        throw new FeatureRuntimeException("FeatureEx_InvalidAttributeName", columnName);
    }

    @Override
    public void setNull(int columnIndex) {
        // Setters fail with the same exceptions as the getters, not with a read-only error, so a
        // write is rejected because the column is missing, whatever isReadOnly reports.
        throw new IndexOutOfBoundsException();
    }

    @Override
    public void setNull(String columnName) throws FeatureRuntimeException {
        throw new FeatureRuntimeException("FeatureEx_InvalidAttributeName", columnName);
    }

    @Override
    public void setBoolean(int columnIndex, boolean value) {
        // The value argument is ignored; only the index decides the outcome, and every index is
        // out of range.
        throw new IndexOutOfBoundsException();
    }

    @Override
    public void setBoolean(String columnName, boolean value) throws FeatureRuntimeException {
        throw new FeatureRuntimeException("FeatureEx_InvalidAttributeName", columnName);
    }

    @Override
    public void setInt(int columnIndex, int value) throws FeatureRuntimeException {
        throw new IndexOutOfBoundsException();
    }

    @Override
    public void setInt(String columnName, int value) throws FeatureRuntimeException {
        throw new FeatureRuntimeException("FeatureEx_InvalidAttributeName", columnName);
    }

    @Override
    public void setShort(int columnIndex, short value) throws FeatureRuntimeException {
        throw new IndexOutOfBoundsException();
    }

    @Override
    public void setShort(String columnName, short value) throws FeatureRuntimeException {
        throw new FeatureRuntimeException("FeatureEx_InvalidAttributeName", columnName);
    }

    @Override
    public void setLong(int columnIndex, long value) throws FeatureRuntimeException {
        throw new IndexOutOfBoundsException();
    }

    @Override
    public void setLong(String columnName, long value) throws FeatureRuntimeException {
        throw new FeatureRuntimeException("FeatureEx_InvalidAttributeName", columnName);
    }

    @Override
    public void setFloat(int columnIndex, float value) throws FeatureRuntimeException {
        throw new IndexOutOfBoundsException();
    }

    @Override
    public void setFloat(String columnName, float value) throws FeatureRuntimeException {
        throw new FeatureRuntimeException("FeatureEx_InvalidAttributeName", columnName);
    }

    @Override
    public void setDouble(int columnIndex, double value) throws FeatureRuntimeException {
        throw new IndexOutOfBoundsException();
    }

    @Override
    public void setDouble(String columnName, double value) throws FeatureRuntimeException {
        throw new FeatureRuntimeException("FeatureEx_InvalidAttributeName", columnName);
    }

    @Override
    public void setString(int columnIndex, String value) throws FeatureRuntimeException {
        throw new IndexOutOfBoundsException();
    }

    @Override
    public void setString(String columnName, String value) throws FeatureRuntimeException {
        throw new FeatureRuntimeException("FeatureEx_InvalidAttributeName", columnName);
    }

    @Override
    public void setFeatureGeometry(int columnIndex, IFeatureGeometry value) throws FeatureRuntimeException {
        // The geometry argument is neither checked nor kept, so passing null or a valid geometry
        // gives the same IndexOutOfBoundsException.
        throw new IndexOutOfBoundsException();
    }

    @Override
    public void setFeatureGeometry(String columnName, IFeatureGeometry value) throws FeatureRuntimeException {
        throw new FeatureRuntimeException("FeatureEx_InvalidAttributeName", columnName);
    }

    @Override
    public void setStyle(int columnIndex, IStyle value) throws FeatureRuntimeException {
        throw new IndexOutOfBoundsException();
    }

    @Override
    public void setStyle(String columnName, IStyle value) throws FeatureRuntimeException {
        throw new FeatureRuntimeException("FeatureEx_InvalidAttributeName", columnName);
    }

    @Override
    public void setRasterDataset(int columnIndex, IRasterDataset value) throws FeatureRuntimeException {
        throw new IndexOutOfBoundsException();
    }

    @Override
    public void setRasterDataset(String columnName, IRasterDataset value) throws FeatureRuntimeException {
        throw new FeatureRuntimeException("FeatureEx_InvalidAttributeName", columnName);
    }

    @Override
    public void setDate(int columnIndex, MIDate value) throws FeatureRuntimeException {
        throw new IndexOutOfBoundsException();
    }

    @Override
    public void setDate(String columnName, MIDate value) throws FeatureRuntimeException {
        throw new FeatureRuntimeException("FeatureEx_InvalidAttributeName", columnName);
    }

    @Override
    public void setDateTime(int columnIndex, MIDateTime value) throws FeatureRuntimeException {
        throw new IndexOutOfBoundsException();
    }

    @Override
    public void setDateTime(String columnName, MIDateTime value) throws FeatureRuntimeException {
        throw new FeatureRuntimeException("FeatureEx_InvalidAttributeName", columnName);
    }

    @Override
    public void setDateTimeZone(int columnIndex, MIDateTimeZone value) throws FeatureRuntimeException {
        throw new IndexOutOfBoundsException();
    }

    @Override
    public void setDateTimeZone(String columnName, MIDateTimeZone value) throws FeatureRuntimeException {
        throw new FeatureRuntimeException("FeatureEx_InvalidAttributeName", columnName);
    }

    @Override
    public void setTime(int columnIndex, MITime value) throws FeatureRuntimeException {
        throw new IndexOutOfBoundsException();
    }

    @Override
    public void setTime(String columnName, MITime value) throws FeatureRuntimeException {
        throw new FeatureRuntimeException("FeatureEx_InvalidAttributeName", columnName);
    }

    @Override
    public void setTimespan(int columnIndex, MITimespan value) throws FeatureRuntimeException {
        throw new IndexOutOfBoundsException();
    }

    @Override
    public void setTimespan(String columnName, MITimespan value) throws FeatureRuntimeException {
        throw new FeatureRuntimeException("FeatureEx_InvalidAttributeName", columnName);
    }

    @Override
    public void setChar(int columnIndex, char value) throws FeatureRuntimeException {
        throw new IndexOutOfBoundsException();
    }

    @Override
    public void setChar(String columnName, char value) throws FeatureRuntimeException {
        throw new FeatureRuntimeException("FeatureEx_InvalidAttributeName", columnName);
    }

    @Override
    public void setByte(int columnIndex, byte value) throws FeatureRuntimeException {
        throw new IndexOutOfBoundsException();
    }

    @Override
    public void setByte(String columnName, byte value) throws FeatureRuntimeException {
        throw new FeatureRuntimeException("FeatureEx_InvalidAttributeName", columnName);
    }

    @Override
    public void setBinary(int columnIndex, byte[] value) throws FeatureRuntimeException {
        // The array is not read or stored, so the caller keeps sole ownership of its contents.
        throw new IndexOutOfBoundsException();
    }

    @Override
    public void setBinary(String columnName, byte[] value) throws FeatureRuntimeException {
        throw new FeatureRuntimeException("FeatureEx_InvalidAttributeName", columnName);
    }

    @Override
    public void setFeature(int columnIndex, IFeature value) throws FeatureRuntimeException {
        // Even passing this same EmptyFeature as the value throws, because the index check fails
        // first.
        throw new IndexOutOfBoundsException();
    }

    @Override
    public void setFeature(String columnName, IFeature value) throws FeatureRuntimeException {
        throw new FeatureRuntimeException("FeatureEx_InvalidAttributeName", columnName);
    }

    @Override
    public void setFeatureCollection(int columnIndex, IFeatureCollection value) throws FeatureRuntimeException {
        throw new IndexOutOfBoundsException();
    }

    @Override
    public void setFeatureCollection(String columnName, IFeatureCollection value) throws FeatureRuntimeException {
        // Name-based setters pass the given name into the exception, as the name-based getters do,
        // so the error points at the requested column whether the call was a read or a write.
        throw new FeatureRuntimeException("FeatureEx_InvalidAttributeName", columnName);
    }

    @Override
    public void setMultiFeatureCollection(int columnIndex, IMultiFeatureCollection value)
            throws FeatureRuntimeException {
        throw new IndexOutOfBoundsException();
    }

    @Override
    public void setMultiFeatureCollection(String columnName, IMultiFeatureCollection value)
            throws FeatureRuntimeException {
        throw new FeatureRuntimeException("FeatureEx_InvalidAttributeName", columnName);
    }

    @Override
    public IKey getKey() {
        // Returns null rather than a key object, which matches metadata that reports KeyType.NONE
        // with no key columns; code that reads the key must check for null.
        return null;
    }
}
