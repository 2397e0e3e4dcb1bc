/*
 * Presents a wrapped IFeature with some attribute values replaced, and leaves the wrapped feature
 * unchanged. Every typed getter first looks for an override, by attribute index or by lower-cased
 * attribute name, and falls back to the wrapped feature when none is found. Every typed setter
 * writes only into an override value, which it creates on first use. The two override maps hold
 * the same IAttributeValue objects, so a value set by index is read back by name and the other way
 * round. Metadata, names, description, key and transience come straight from the wrapped feature.
 */
package com.zalberio.midev.feature.impl;

import com.zalberio.midev.feature.FeatureRuntimeException;
import com.zalberio.midev.feature.IAttributeValue;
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
import java.util.HashMap;
import java.util.Map;

/**
 * Wraps one feature and keeps its own override values beside it; reads and writes are resolved
 * against the overrides before the wrapped feature is consulted.
 */
public final class OverrideFeature implements IFeature {

    /**
     * The feature being wrapped; it supplies the metadata used to resolve indexes and names, and
     * every value that has no override.
     */
    private final IFeature m_feature;
    /**
     * Overrides keyed by attribute position, as found through the wrapped feature's attribute
     * definitions.
     */
    private final Map<Integer, IAttributeValue> m_overrideMap_Index;
    /**
     * Overrides keyed by lower-cased attribute name, which makes name lookups of overrides
     * case-insensitive; the values are the same objects held in the index map.
     */
    private final Map<String, IAttributeValue> m_overrideMap_Name;

    /**
     * Copies the given overrides into fresh maps, so later puts from the setters do not change the
     * caller's map, though the value objects themselves are stored by reference.
     */
    public OverrideFeature(IFeature feature, Map<String, IAttributeValue> overrideMap) {
        m_feature = feature;
        m_overrideMap_Name = new HashMap<String, IAttributeValue>();
        m_overrideMap_Index = new HashMap<Integer, IAttributeValue>();
        for (Map.Entry<String, IAttributeValue> entry : overrideMap.entrySet()) {
            // The name key is lower-cased because the getters lower-case their argument before
            // looking it up; for example an entry "Height" is found by getDouble("HEIGHT").
            m_overrideMap_Name.put(entry.getKey().toLowerCase(), entry.getValue());
            // The index is resolved with the key exactly as passed, not lower-cased, so the result
            // depends on how the attribute definitions' indexOf matches names; the wrapped feature
            // and its metadata must be available at construction.
            m_overrideMap_Index.put(m_feature.getMetadata().getAttributeDefinitions().indexOf(entry.getKey()), entry.getValue());
        }
    }

    /**
     * Metadata comes from the wrapped feature unchanged, so attribute positions and names are
     * those of the underlying data even where values are overridden.
     */
    public IFeatureMetadata getMetadata() {
        return m_feature.getMetadata();
    }

    public Collection<String> getNames() {
        return m_feature.getNames();
    }

    public String getDescription() {
        return m_feature.getDescription();
    }

    public boolean isTransient() {
        return m_feature.isTransient();
    }

    /**
     * Always reports writable, whatever the wrapped feature reports, because the setters here
     * store into override values and never call the wrapped feature's setters.
     */
    public boolean isReadOnly() {
        return false;
    }

    /**
     * Copies the wrapped feature and rebuilds both maps from the name map. Its keys are already
     * lower-cased, so the copy resolves indexes from lower-cased names, and it holds the same
     * IAttributeValue objects as this instance. Overrides created later by setters are carried
     * over because getOverride registers them in the name map too.
     */
    public IFeature getCopy() {
        return new OverrideFeature(m_feature.getCopy(), m_overrideMap_Name);
    }

    // Itemized accessors //
    public boolean isNull(int index) {
        // An override at this position wins, including one that was set to null; only when the
        // index map has no entry does the wrapped feature decide.
        IAttributeValue val = m_overrideMap_Index.get(index);
        if (val != null) {
            return val.isNull();
        }
        return m_feature.isNull(index);
    }

    public boolean isNull(String name) {
        // Only the override lookup is lower-cased; the fallback passes the name unchanged, so
        // matching against the wrapped feature follows that feature's own rules.
        IAttributeValue val = m_overrideMap_Name.get(name.toLowerCase());
        if (val != null) {
            return val.isNull();
        }
        return m_feature.isNull(name);
    }

    public boolean getBoolean(int index) {
        // Every accessor below follows this pattern: one map lookup, then either the override's
        // typed read or delegation with the same argument to the wrapped feature.
        IAttributeValue val = m_overrideMap_Index.get(index);
        if (val != null) {
            return val.getBoolean();
        }
        return m_feature.getBoolean(index);
    }

    public boolean getBoolean(String name) {
        // Example: with overrides {"Flag" -> v}, getBoolean("FLAG") lower-cases to "flag", finds v
        // and returns v.getBoolean(); getBoolean("Other") misses and calls the wrapped feature's
        // getBoolean("Other").
        IAttributeValue val = m_overrideMap_Name.get(name.toLowerCase());
        if (val != null) {
            return val.getBoolean();
        }
        return m_feature.getBoolean(name);
    }

    public int getInt(int index) {
        // Conversion between types is left to the override value: getInt on an override that was
        // set with setString calls that value's getInt and never reaches the wrapped feature.
        IAttributeValue val = m_overrideMap_Index.get(index);
        if (val != null) {
            return val.getInt();
        }
        return m_feature.getInt(index);
    }

    public int getInt(String name) {
        IAttributeValue val = m_overrideMap_Name.get(name.toLowerCase());
        if (val != null) {
            return val.getInt();
        }
        return m_feature.getInt(name);
    }

    public short getShort(int index) {
        IAttributeValue val = m_overrideMap_Index.get(index);
        if (val != null) {
            return val.getShort();
        }
        return m_feature.getShort(index);
    }

    public short getShort(String name) {
        IAttributeValue val = m_overrideMap_Name.get(name.toLowerCase());
        if (val != null) {
            return val.getShort();
        }
        return m_feature.getShort(name);
    }

    public long getLong(int index) {
        IAttributeValue val = m_overrideMap_Index.get(index);
        if (val != null) {
            return val.getLong();
        }
        return m_feature.getLong(index);
    }

    public long getLong(String name) {
        IAttributeValue val = m_overrideMap_Name.get(name.toLowerCase());
        if (val != null) {
            return val.getLong();
        }
        return m_feature.getLong(name);
    }

    public float getFloat(int index) {
        // Float and double reads go to separate methods on the value, so an override set with
        // setDouble answers getFloat through the value's own getFloat.
        IAttributeValue val = m_overrideMap_Index.get(index);
        if (val != null) {
            return val.getFloat();
        }
        return m_feature.getFloat(index);
    }

    public float getFloat(String name) {
        IAttributeValue val = m_overrideMap_Name.get(name.toLowerCase());
        if (val != null) {
            return val.getFloat();
        }
        return m_feature.getFloat(name);
    }

    public double getDouble(int index) {
        IAttributeValue val = m_overrideMap_Index.get(index);
        if (val != null) {
            return val.getDouble();
        }
        return m_feature.getDouble(index);
    }

    public double getDouble(String name) {
        IAttributeValue val = m_overrideMap_Name.get(name.toLowerCase());
        if (val != null) {
            return val.getDouble();
        }
        return m_feature.getDouble(name);
    }

    public String getString(int index) {
        // Fallback depends only on whether an override entry exists, not on what it returns, so a
        // null string from an override is returned as is.
        IAttributeValue val = m_overrideMap_Index.get(index);
        if (val != null) {
            return val.getString();
        }
        return m_feature.getString(index);
    }

    public String getString(String name) {
        IAttributeValue val = m_overrideMap_Name.get(name.toLowerCase());
        if (val != null) {
            return val.getString();
        }
        return m_feature.getString(name);
    }

    public MIDate getDate(int index) {
        // The date-like types below (date, date-time, time, zone, timespan) follow the same rule;
        // the object is returned as the override value gives it, with no adjustment here.
        IAttributeValue val = m_overrideMap_Index.get(index);
        if (val != null) {
            return val.getDate();
        }
        return m_feature.getDate(index);
    }

    public MIDate getDate(String name) {
        IAttributeValue val = m_overrideMap_Name.get(name.toLowerCase());
        if (val != null) {
            return val.getDate();
        }
        return m_feature.getDate(name);
    }

    public MIDateTime getDateTime(int index) {
        IAttributeValue val = m_overrideMap_Index.get(index);
        if (val != null) {
            return val.getDateTime();
        }
        return m_feature.getDateTime(index);
    }

    public MIDateTime getDateTime(String name) {
        IAttributeValue val = m_overrideMap_Name.get(name.toLowerCase());
        if (val != null) {
            return val.getDateTime();
        }
        return m_feature.getDateTime(name);
    }

    public MITime getTime(int index) {
        IAttributeValue val = m_overrideMap_Index.get(index);
        if (val != null) {
            return val.getTime();
        }
        return m_feature.getTime(index);
    }

    public MITime getTime(String name) {
        IAttributeValue val = m_overrideMap_Name.get(name.toLowerCase());
        if (val != null) {
            return val.getTime();
        }
        return m_feature.getTime(name);
    }

    public MIDateTimeZone getDateTimeZone(int index) {
        IAttributeValue val = m_overrideMap_Index.get(index);
        if (val != null) {
            return val.getDateTimeZone();
        }
        return m_feature.getDateTimeZone(index);
    }

    public MIDateTimeZone getDateTimeZone(String name) {
        IAttributeValue val = m_overrideMap_Name.get(name.toLowerCase());
        if (val != null) {
            return val.getDateTimeZone();
        }
        return m_feature.getDateTimeZone(name);
    }

    public MITimespan getTimespan(int index) {
        IAttributeValue val = m_overrideMap_Index.get(index);
        if (val != null) {
            return val.getTimespan();
        }
        return m_feature.getTimespan(index);
    }

    public MITimespan getTimespan(String name) {
        IAttributeValue val = m_overrideMap_Name.get(name.toLowerCase());
        if (val != null) {
            return val.getTimespan();
        }
        return m_feature.getTimespan(name);
    }

    public IFeatureGeometry getFeatureGeometry(int index) {
        // An overridden geometry replaces the wrapped feature's geometry for this attribute as a
        // whole; nothing is merged.
        IAttributeValue val = m_overrideMap_Index.get(index);
        if (val != null) {
            return val.getFeatureGeometry();
        }
        return m_feature.getFeatureGeometry(index);
    }

    public IFeatureGeometry getFeatureGeometry(String name) {
        IAttributeValue val = m_overrideMap_Name.get(name.toLowerCase());
        if (val != null) {
            return val.getFeatureGeometry();
        }
        return m_feature.getFeatureGeometry(name);
    }

    public IStyle getStyle(int index) {
        // Because both maps hold the same value object, a style set through setStyle(name, ...) is
        // also returned here by its position.
        IAttributeValue val = m_overrideMap_Index.get(index);
        if (val != null) {
            return val.getStyle();
        }
        return m_feature.getStyle(index);
    }

    public IStyle getStyle(String name) {
        IAttributeValue val = m_overrideMap_Name.get(name.toLowerCase());
        if (val != null) {
            return val.getStyle();
        }
        return m_feature.getStyle(name);
    }

    public char getChar(int index) {
        IAttributeValue val = m_overrideMap_Index.get(index);
        if (val != null) {
            return val.getChar();
        }
        return m_feature.getChar(index);
    }

    public char getChar(String name) {
        IAttributeValue val = m_overrideMap_Name.get(name.toLowerCase());
        if (val != null) {
            return val.getChar();
        }
        return m_feature.getChar(name);
    }

    public byte getByte(int index) {
        IAttributeValue val = m_overrideMap_Index.get(index);
        if (val != null) {
            return val.getByte();
        }
        return m_feature.getByte(index);
    }

    public byte getByte(String name) {
        IAttributeValue val = m_overrideMap_Name.get(name.toLowerCase());
        if (val != null) {
            return val.getByte();
        }
        return m_feature.getByte(name);
    }

    public byte[] getBinary(int index) {
        // Nothing is copied here; callers receive whatever array the override value or the wrapped
        // feature returns.
        IAttributeValue val = m_overrideMap_Index.get(index);
        if (val != null) {
            return val.getBinary();
        }
        return m_feature.getBinary(index);
    }

    public byte[] getBinary(String name) {
        IAttributeValue val = m_overrideMap_Name.get(name.toLowerCase());
        if (val != null) {
            return val.getBinary();
        }
        return m_feature.getBinary(name);
    }

    public IRasterDataset getRasterDataset(int index) {
        IAttributeValue val = m_overrideMap_Index.get(index);
        if (val != null) {
            return val.getRasterDataset();
        }
        return m_feature.getRasterDataset(index);
    }

    public IRasterDataset getRasterDataset(String name) {
        IAttributeValue val = m_overrideMap_Name.get(name.toLowerCase());
        if (val != null) {
            return val.getRasterDataset();
        }
        return m_feature.getRasterDataset(name);
    }

    public IFeature getFeature(int index) {
        // A nested feature held by an override is returned as stored, not wrapped in another
        // override layer.
        IAttributeValue val = m_overrideMap_Index.get(index);
        if (val != null) {
            return val.getFeature();
        }
        return m_feature.getFeature(index);
    }

    public IFeature getFeature(String name) {
        IAttributeValue val = m_overrideMap_Name.get(name.toLowerCase());
        if (val != null) {
            return val.getFeature();
        }
        return m_feature.getFeature(name);
    }

    public IFeatureCollection getFeatureCollection(int index) {
        IAttributeValue val = m_overrideMap_Index.get(index);
        if (val != null) {
            return val.getFeatureCollection();
        }
        return m_feature.getFeatureCollection(index);
    }

    public IFeatureCollection getFeatureCollection(String name) {
        IAttributeValue val = m_overrideMap_Name.get(name.toLowerCase());
        if (val != null) {
            return val.getFeatureCollection();
        }
        return m_feature.getFeatureCollection(name);
    }

    public IMultiFeatureCollection getMultiFeatureCollection(int index) {
        // The last accessor pair; like the rest, it never adds entries to either map, so reading
        // alone leaves the overrides unchanged.
        IAttributeValue val = m_overrideMap_Index.get(index);
        if (val != null) {
            return val.getMultiFeatureCollection();
        }
        return m_feature.getMultiFeatureCollection(index);
    }

    public IMultiFeatureCollection getMultiFeatureCollection(String name) {
        IAttributeValue val = m_overrideMap_Name.get(name.toLowerCase());
        if (val != null) {
            return val.getMultiFeatureCollection();
        }
        return m_feature.getMultiFeatureCollection(name);
    }

    // Itemized setters //
    public void setNull(int index) {
        // Creates the override if needed and marks it null, so afterwards isNull(index) answers
        // from the override and the wrapped feature's value at this index is hidden.
        getOverride(index).setNull();
    }

    public void setNull(String name) throws FeatureRuntimeException {
        // Name-based setters resolve through getOverride(String), which on a miss maps the name to
        // a position and creates the override under both keys.
        getOverride(name).setNull();
    }

    public void setBoolean(int index, boolean value) {
        // The wrapped feature is never written; once an override exists for an attribute, its
        // original value is no longer reachable through this instance.
        getOverride(index).setBoolean(value);
    }

    public void setBoolean(String name, boolean value) throws FeatureRuntimeException {
        getOverride(name).setBoolean(value);
    }

    public void setInt(int index, int value) throws FeatureRuntimeException {
        getOverride(index).setInt(value);
    }

    public void setInt(String name, int value) throws FeatureRuntimeException {
        getOverride(name).setInt(value);
    }

    public void setShort(int index, short value) throws FeatureRuntimeException {
        getOverride(index).setShort(value);
    }

    public void setShort(String name, short value) throws FeatureRuntimeException {
        getOverride(name).setShort(value);
    }

    public void setLong(int index, long value) throws FeatureRuntimeException {
        getOverride(index).setLong(value);
    }

    public void setLong(String name, long value) throws FeatureRuntimeException {
        getOverride(name).setLong(value);
    }

    public void setFloat(int index, float value) throws FeatureRuntimeException {
        getOverride(index).setFloat(value);
    }

    public void setFloat(String name, float value) throws FeatureRuntimeException {
        getOverride(name).setFloat(value);
    }

    public void setDouble(int index, double value) throws FeatureRuntimeException {
        getOverride(index).setDouble(value);
    }

    public void setDouble(String name, double value) throws FeatureRuntimeException {
        getOverride(name).setDouble(value);
    }

    public void setString(int index, String value) throws FeatureRuntimeException {
        // Example: setString("Label", "x") with no overrides finds nothing under "label", resolves
        // the position of "Label", say 3, creates a new value, stores it under 3 and under that
        // definition's lower-cased name, then sets "x"; getString(3) and getString("LABEL") then
        // both return "x".
        getOverride(index).setString(value);
    }

    public void setString(String name, String value) throws FeatureRuntimeException {
        getOverride(name).setString(value);
    }

    public void setFeatureGeometry(int index, IFeatureGeometry geometry) throws FeatureRuntimeException {
        getOverride(index).setFeatureGeometry(geometry);
    }

    public void setFeatureGeometry(String name, IFeatureGeometry geometry) throws FeatureRuntimeException {
        getOverride(name).setFeatureGeometry(geometry);
    }

    public void setStyle(int index, IStyle style) throws FeatureRuntimeException {
        getOverride(index).setStyle(style);
    }

    public void setStyle(String name, IStyle style) throws FeatureRuntimeException {
        getOverride(name).setStyle(style);
    }

    public void setRasterDataset(int index, IRasterDataset dataset) throws FeatureRuntimeException {
        getOverride(index).setRasterDataset(dataset);
    }

    public void setRasterDataset(String name, IRasterDataset dataset) throws FeatureRuntimeException {
        getOverride(name).setRasterDataset(dataset);
    }

    public void setDate(int index, MIDate date) throws FeatureRuntimeException {
        getOverride(index).setDate(date);
    }

    public void setDate(String name, MIDate date) throws FeatureRuntimeException {
        getOverride(name).setDate(date);
    }

    public void setDateTime(int index, MIDateTime dateTime) throws FeatureRuntimeException {
        getOverride(index).setDateTime(dateTime);
    }

    public void setDateTime(String name, MIDateTime dateTime) throws FeatureRuntimeException {
        getOverride(name).setDateTime(dateTime);
    }

    public void setDateTimeZone(int index, MIDateTimeZone dateTimeZone) throws FeatureRuntimeException {
        getOverride(index).setDateTimeZone(dateTimeZone);
    }

    public void setDateTimeZone(String name, MIDateTimeZone dateTimeZone) throws FeatureRuntimeException {
        getOverride(name).setDateTimeZone(dateTimeZone);
    }

    public void setTime(int index, MITime time) throws FeatureRuntimeException {
        getOverride(index).setTime(time);
    }

    public void setTime(String name, MITime time) throws FeatureRuntimeException {
        getOverride(name).setTime(time);
    }

    public void setTimespan(int index, MITimespan timespan) throws FeatureRuntimeException {
        getOverride(index).setTimespan(timespan);
    }

    public void setTimespan(String name, MITimespan timespan) throws FeatureRuntimeException {
        getOverride(name).setTimespan(timespan);
    }

    public void setChar(int index, char value) throws FeatureRuntimeException {
        getOverride(index).setChar(value);
    }

    public void setChar(String name, char value) throws FeatureRuntimeException {
        getOverride(name).setChar(value);
    }

    public void setByte(int index, byte value) throws FeatureRuntimeException {
        getOverride(index).setByte(value);
    }

    public void setByte(String name, byte value) throws FeatureRuntimeException {
        getOverride(name).setByte(value);
    }

    public void setBinary(int index, byte[] bytes) throws FeatureRuntimeException {
        getOverride(index).setBinary(bytes);
    }

    public void setBinary(String name, byte[] bytes) throws FeatureRuntimeException {
        getOverride(name).setBinary(bytes);
    }

    public void setFeature(int index, IFeature feature) throws FeatureRuntimeException {
        getOverride(index).setFeature(feature);
    }

    public void setFeature(String name, IFeature feature) throws FeatureRuntimeException {
        getOverride(name).setFeature(feature);
    }

    public void setFeatureCollection(int index, IFeatureCollection featureCollection) throws FeatureRuntimeException {
        getOverride(index).setFeatureCollection(featureCollection);
    }

    public void setFeatureCollection(String name, IFeatureCollection featureCollection) throws FeatureRuntimeException {
        getOverride(name).setFeatureCollection(featureCollection);
    }

    public void setMultiFeatureCollection(int index, IMultiFeatureCollection multiFeatureCollection) throws FeatureRuntimeException {
        getOverride(index).setMultiFeatureCollection(multiFeatureCollection);
    }

    public void setMultiFeatureCollection(String name, IMultiFeatureCollection multiFeatureCollection) throws FeatureRuntimeException {
        getOverride(name).setMultiFeatureCollection(multiFeatureCollection);
    }

    public IKey getKey() {
        // Key identity belongs to the wrapped feature, so overrides never change which record this
        // feature refers to.
        return m_feature.getKey();
    }

    // Returns the override for the attribute, creating and registering it under both index and name if absent
    private IAttributeValue getOverride(int index) {
        // Looks up the position first; on a hit the existing shared value is returned and the name
        // map is left as it is.
        IAttributeValue result = m_overrideMap_Index.get(index);
        if (result == null) {
            // New overrides start as AllType instances; every setter here sets a value on the
            // result immediately after this returns.
            result = new AllType();
            m_overrideMap_Index.put(index, result);
            // The name key comes from the attribute definition at this position, lower-cased, so
            // an override first created by index is found by any casing of that attribute's name.
            m_overrideMap_Name.put(m_feature.getMetadata().getAttributeDefinitions().get(index).getName().toLowerCase(), result);
        }
        return result;
    }

    private IAttributeValue getOverride(String name) {
        // A name already registered, by the constructor or an earlier setter, returns its existing
        // value without resolving a position.
        IAttributeValue result = m_overrideMap_Name.get(name.toLowerCase());
        if (result == null) {
            // On a miss, indexOf turns the name into a position using the caller's casing, and the
            // index overload does the creation and double registration; if the index map already
            // has a value at that position, that same value is returned.
            result = getOverride(m_feature.getMetadata().getAttributeDefinitions().indexOf(name));
        }
        return result;
    }
}
