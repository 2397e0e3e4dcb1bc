/*
 * Defines a feature as a row of typed values described by its metadata. Values are read and
 * written through pairs of methods that take either an attribute index or an attribute name. Every
 * value type with a getter also has a setter, and isNull pairs with setNull. Besides its values, a
 * feature reports its names, description, key, and whether it is transient or read-only.
 */
package com.zalberio.midev.feature;

import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.raster.core.IRasterDataset;
import com.zalberio.midev.style.IStyle;
import com.zalberio.midev.type.MIDate;
import com.zalberio.midev.type.MIDateTime;
import com.zalberio.midev.type.MIDateTimeZone;
import com.zalberio.midev.type.MITime;
import com.zalberio.midev.type.MITimespan;
import com.zalberio.midev.util.PublicAPI;

import java.util.Collection;

/**
 * A feature: a row of attribute values described by its metadata. Each value is read or written
 * by attribute index or by attribute name; an unknown name throws
 * {@link FeatureRuntimeException}, and reading a value as a type it cannot be converted to throws
 * {@link AttributeRuntimeException}.
 */
@PublicAPI
public interface IFeature
{
    /**
     * @return the attribute definitions and key description of this feature
     */
    IFeatureMetadata getMetadata();

    /**
     * @return the names this feature is known by
     */
    Collection<String> getNames();

    /**
     * Free text, and this interface sets no format for it.
     */
    String getDescription();

    /**
     * @return true if the feature is only valid until its source moves on (for example a cursor)
     */
    boolean isTransient();

    /**
     * Reported apart from isTransient, and the interface does not tie the two together.
     */
    boolean isReadOnly();

    /**
     * @return a copy of this feature that stays valid
     */
    IFeature getCopy();

    /**
     * @return the key of this feature, or null if it has none
     */
    IKey getKey();

    /**
     * Ask this before a primitive getter such as getInt, whose return type has no null to signal a
     * missing value.
     */
    boolean isNull(int index);

    boolean isNull(String name);

    boolean getBoolean(int index);

    boolean getBoolean(String name);

    int getInt(int index);

    int getInt(String name);

    /**
     * short holds -32768 to 32767, so a larger stored number cannot come back unchanged through
     * getShort.
     */
    short getShort(int index);

    short getShort(String name);

    long getLong(int index);

    long getLong(String name);

    /**
     * float keeps about seven significant digits and double about fifteen, so the same value may
     * differ between getFloat and getDouble.
     */
    float getFloat(int index);

    float getFloat(String name);

    double getDouble(int index);

    double getDouble(String name);

    String getString(int index);

    String getString(String name);

    /**
     * Date and time values come back as the library's own MI types, one per kind, rather than
     * standard Java date classes.
     */
    MIDate getDate(int index);

    MIDate getDate(String name);

    MIDateTime getDateTime(int index);

    MIDateTime getDateTime(String name);

    MITime getTime(int index);

    MITime getTime(String name);

    MIDateTimeZone getDateTimeZone(int index);

    MIDateTimeZone getDateTimeZone(String name);

    MITimespan getTimespan(int index);

    MITimespan getTimespan(String name);

    /**
     * Geometry and style are separate attributes, and a geometry definition may name the style
     * attribute that goes with it.
     */
    IFeatureGeometry getFeatureGeometry(int index);

    IFeatureGeometry getFeatureGeometry(String name);

    IStyle getStyle(int index);

    IStyle getStyle(String name);

    /**
     * char is one UTF-16 code unit, while byte is signed, from -128 to 127.
     */
    char getChar(int index);

    char getChar(String name);

    byte getByte(int index);

    byte getByte(String name);

    byte[] getBinary(int index);

    byte[] getBinary(String name);

    IRasterDataset getRasterDataset(int index);

    IRasterDataset getRasterDataset(String name);

    /**
     * For nested values, FEATURE and FEATURE_COLLECTION attributes describe the attributes of what
     * they hold through IFeatureAttributeDefinition.
     */
    IFeature getFeature(int index);

    IFeature getFeature(String name);

    /**
     * A returned collection is walked with an IFeatureIterator, which the caller must dispose.
     */
    IFeatureCollection getFeatureCollection(int index);

    IFeatureCollection getFeatureCollection(String name);

    IMultiFeatureCollection getMultiFeatureCollection(int index);

    IMultiFeatureCollection getMultiFeatureCollection(String name);

    /**
     * Setters from here on declare FeatureRuntimeException, which is unchecked, so callers are not
     * made to catch it.
     */
    void setNull(int index) throws FeatureRuntimeException;

    void setNull(String name) throws FeatureRuntimeException;

    void setBoolean(int index, boolean value) throws FeatureRuntimeException;

    void setBoolean(String name, boolean value) throws FeatureRuntimeException;

    void setInt(int index, int value) throws FeatureRuntimeException;

    void setInt(String name, int value) throws FeatureRuntimeException;

    void setShort(int index, short value) throws FeatureRuntimeException;

    void setShort(String name, short value) throws FeatureRuntimeException;

    void setLong(int index, long value) throws FeatureRuntimeException;

    void setLong(String name, long value) throws FeatureRuntimeException;

    void setFloat(int index, float value) throws FeatureRuntimeException;

    void setFloat(String name, float value) throws FeatureRuntimeException;

    void setDouble(int index, double value) throws FeatureRuntimeException;

    void setDouble(String name, double value) throws FeatureRuntimeException;

    /**
     * Reference setters like this one can take null, but the primitive setters cannot, so setNull
     * is how such values are cleared through this interface.
     */
    void setString(int index, String value) throws FeatureRuntimeException;

    void setString(String name, String value) throws FeatureRuntimeException;

    void setDate(int index, MIDate value) throws FeatureRuntimeException;

    void setDate(String name, MIDate value) throws FeatureRuntimeException;

    void setDateTime(int index, MIDateTime value) throws FeatureRuntimeException;

    void setDateTime(String name, MIDateTime value) throws FeatureRuntimeException;

    void setTime(int index, MITime value) throws FeatureRuntimeException;

    void setTime(String name, MITime value) throws FeatureRuntimeException;

    void setDateTimeZone(int index, MIDateTimeZone value) throws FeatureRuntimeException;

    void setDateTimeZone(String name, MIDateTimeZone value) throws FeatureRuntimeException;

    void setTimespan(int index, MITimespan value) throws FeatureRuntimeException;

    void setTimespan(String name, MITimespan value) throws FeatureRuntimeException;

    void setFeatureGeometry(int index, IFeatureGeometry value) throws FeatureRuntimeException;

    void setFeatureGeometry(String name, IFeatureGeometry value) throws FeatureRuntimeException;

    /**
     * A style set on a feature is a plain attribute value, and
     * IGeometryAttributeDefinition.getDefaultStyle supplies one when a feature gives none.
     */
    void setStyle(int index, IStyle value) throws FeatureRuntimeException;

    void setStyle(String name, IStyle value) throws FeatureRuntimeException;

    void setChar(int index, char value) throws FeatureRuntimeException;

    void setChar(String name, char value) throws FeatureRuntimeException;

    void setByte(int index, byte value) throws FeatureRuntimeException;

    void setByte(String name, byte value) throws FeatureRuntimeException;

    void setBinary(int index, byte[] value) throws FeatureRuntimeException;

    void setBinary(String name, byte[] value) throws FeatureRuntimeException;

    void setRasterDataset(int index, IRasterDataset value) throws FeatureRuntimeException;

    void setRasterDataset(String name, IRasterDataset value) throws FeatureRuntimeException;

    /**
     * Unlike IAttributeValue.setValue, these nested setters take no deep-copy flag, so this
     * interface leaves sharing or copying to the implementation.
     */
    void setFeature(int index, IFeature value) throws FeatureRuntimeException;

    void setFeature(String name, IFeature value) throws FeatureRuntimeException;

    void setFeatureCollection(int index, IFeatureCollection value) throws FeatureRuntimeException;

    void setFeatureCollection(String name, IFeatureCollection value) throws FeatureRuntimeException;

    /**
     * IMultiFeatureCollection is declared Serializable, whereas IFeatureCollection is declared
     * only Iterable.
     */
    void setMultiFeatureCollection(int index, IMultiFeatureCollection value) throws FeatureRuntimeException;

    void setMultiFeatureCollection(String name, IMultiFeatureCollection value) throws FeatureRuntimeException;
}
