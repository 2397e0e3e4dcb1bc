/*
 * Exposes a list of features as one feature whose attributes are the constituents' attributes
 * joined end to end, in list order. The constructor walks every constituent once. For each
 * attribute it records a location (owning feature plus local index) under a global index. For the
 * first occurrence of each name it also records the location under a case-insensitive key. It then
 * builds combined metadata from the same joined definitions. Every typed getter resolves a
 * location through one of two private lookups and forwards the call to the owning feature, while
 * every setter throws UnsupportedOperationException. Both maps are filled only in the constructor
 * and never change afterwards.
 */
package com.zalberio.midev.util;

import com.zalberio.midev.feature.FeatureRuntimeException;
import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.IFeatureCollection;
import com.zalberio.midev.feature.IFeatureMetadata;
import com.zalberio.midev.feature.IKey;
import com.zalberio.midev.feature.IMultiFeatureCollection;
import com.zalberio.midev.feature.impl.FeatureMetadata;
import com.zalberio.midev.geometry.IFeatureGeometry;
import com.zalberio.midev.raster.core.IRasterDataset;
import com.zalberio.midev.style.IStyle;
import com.zalberio.midev.type.MIDate;
import com.zalberio.midev.type.MIDateTime;
import com.zalberio.midev.type.MIDateTimeZone;
import com.zalberio.midev.type.MITime;
import com.zalberio.midev.type.MITimespan;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.CaseInsensitiveMap;

public final class AggregateFeature implements IFeature {
    /**
     * Own list of the constituents, so later additions or removals on the caller's list do not
     * alter this aggregate; read only by getCopy.
     */
    private final List<IFeature> m_features;

    /**
     * Built from all constituents' definitions in the same order as the global indices in
     * m_indexedLocations, so position i in the metadata and index i in the getters describe the
     * same attribute.
     */
    private final IFeatureMetadata m_featureMetadata;

    private final String m_description;

    /**
     * Maps each global attribute index, counted from 0 across all constituents, to its owner and
     * local index; keys run without gaps from 0 to the total attribute count minus one.
     */
    private final Map<Integer,AttributeLocation> m_indexedLocations;

    /**
     * Maps attribute names, compared without regard to case, to the location of the first
     * constituent that defines that name; same-named attributes of later constituents are
     * reachable only by global index.
     */
    private final CaseInsensitiveMap m_namedLocations;

    /**
     * True when at least one constituent reported itself read-only at construction time.
     */
    private final boolean m_readOnly;

    /**
     * True when at least one constituent reported itself transient at construction time.
     */
    private final boolean m_isTransient;

    /**
     * Pairs a constituent with the position of an attribute inside that constituent's own
     * metadata, so a global index or name can be turned into a call on the right feature.
     */
    private static final class AttributeLocation {
        private final IFeature m_feature;

        private final int m_attributeIndex;

        private AttributeLocation(final IFeature feature, final int attributeIndex) {
            this.m_feature = feature;
            this.m_attributeIndex = attributeIndex;
        }

        public IFeature getFeature() {
            return this.m_feature;
        }

        public int getAttributeIndex() {
            return this.m_attributeIndex;
        }
    }

    /**
     * Example: constituents A with (ID, Name) and B with (name, Geom) give global indices 0 to
     * A#0, 1 to A#1, 2 to B#0 and 3 to B#1. The name key for "name" resolves to A, because Name
     * was seen first. The metadata lists all four definitions. An empty list yields no attributes
     * and both flags false.
     */
    public AggregateFeature(List<IFeature> features, String description) {
        ArgumentValidator.assertNotNullReference("features", features);
        // The copy is shallow: the list object is new but the feature objects are shared with the
        // caller.
        this.m_features = new ArrayList<IFeature>(features);
        this.m_description = description;

        // Both flags start false and turn true at the first constituent that sets them, so each
        // ends as the OR over all constituents.
        boolean readOnly = false;
        boolean isTransient = false;
        this.m_indexedLocations = new HashMap<Integer,AttributeLocation>();
        this.m_namedLocations = new CaseInsensitiveMap();
        List<IAttributeDefinition> aggregateFeatureAttributeDefinitions =
                new ArrayList<IAttributeDefinition>();

        // Running global index shared by all constituents; it is not reset per feature, which is
        // what makes the indices of later features follow those of earlier ones.
        int index = 0;
        for (IFeature feature : features) {
            // Flags are read once here; later changes to a constituent's read-only or transient
            // state are not reflected, since the aggregate's fields are final.
            if (!readOnly && feature.isReadOnly()) {
                readOnly = true;
            }
            if (!isTransient && feature.isTransient()) {
                isTransient = true;
            }
            // Each constituent's definitions are appended whole, keeping the combined metadata in
            // the order the inner loop assigns global indices.
            List<IAttributeDefinition> featureAttributeDefinitions =
                    feature.getMetadata().getAttributeDefinitions().toList();
            aggregateFeatureAttributeDefinitions.addAll(featureAttributeDefinitions);
            // len bounds the inner loop to this constituent's own definitions, so local indices
            // restart at 0 for each feature while the global index keeps counting.
            int len = featureAttributeDefinitions.size();

            for (int i = 0; i < len; i++) {
                IAttributeDefinition attributeDefinition = featureAttributeDefinitions.get(i);
                AttributeLocation location = new AttributeLocation(feature, i);
                // Every definition gets a global index, duplicates by name included, so each
                // constituent's attributes stay reachable by position.
                this.m_indexedLocations.put(index++,  location);
                // Only the first definition of a name is registered; a later duplicate is skipped
                // instead of overwriting, so name lookups stay tied to the earliest feature.
                if (!this.m_namedLocations.containsKey(attributeDefinition.getName())) {
                    this.m_namedLocations.put(attributeDefinition.getName(), location);
                }
            }
        }

        this.m_readOnly = readOnly;
        this.m_isTransient = isTransient;
        // Built after the loop so it holds the definitions of every constituent.
        this.m_featureMetadata = new FeatureMetadata(aggregateFeatureAttributeDefinitions);
    }

    /**
     * Turns a global index into a location; any index outside 0 to count minus one, negatives
     * included, has no map entry and raises IndexOutOfBoundsException with the index as its
     * message.
     */
    private AttributeLocation getLocation(int index) {
        AttributeLocation location = this.m_indexedLocations.get(index);
        if (location == null) {
            throw new IndexOutOfBoundsException(Integer.toString(index));
        }
        return location;
    }

    /**
     * Finds the location for a name while ignoring case; an unknown name raises
     * FeatureRuntimeException with the name as its message argument.
     */
    private AttributeLocation getLocation(String name) {
        AttributeLocation location = (AttributeLocation)this.m_namedLocations.get(name);
        if (location == null) {
            throw new FeatureRuntimeException("FeatureEx_InvalidAttributeName",
                    new Object[] { name });
        }
        return location;
    }

    public IFeatureMetadata getMetadata() {
        return this.m_featureMetadata;
    }

    /**
     * Returns an empty list for every aggregate, whatever its constituents hold.
     */
    public Collection<String> getNames() {
        return Collections.emptyList();
    }

    public String getDescription() {
        return this.m_description;
    }

    public boolean isTransient() {
        return this.m_isTransient;
    }

    public boolean isReadOnly() {
        return this.m_readOnly;
    }

    /**
     * Builds a new aggregate over the same feature objects and description, rerunning the
     * constructor so the maps and flags are recomputed from the constituents' current state.
     */
    public IFeature getCopy() {
        return new AggregateFeature(this.m_features, this.m_description);
    }

    /**
     * Index-based getters swap the global index for the owner's local index before forwarding; in
     * the constructor example, global index 3 becomes a call on B with index 1.
     */
    public boolean isNull(int index) {
        AttributeLocation location = getLocation(index);
        return location.getFeature().isNull(location.getAttributeIndex());
    }

    /**
     * Name-based getters find the owner through the first-match name map, then pass the original
     * name on unchanged, so the owner resolves it by its own rules.
     */
    public boolean isNull(String name) {
        AttributeLocation location = getLocation(name);
        return location.getFeature().isNull(name);
    }

    public boolean getBoolean(int index) {
        AttributeLocation location = getLocation(index);
        return location.getFeature().getBoolean(location.getAttributeIndex());
    }

    public boolean getBoolean(String name) {
        AttributeLocation location = getLocation(name);
        return location.getFeature().getBoolean(name);
    }

    public int getInt(int index) {
        AttributeLocation location = getLocation(index);
        return location.getFeature().getInt(location.getAttributeIndex());
    }

    public int getInt(String name) {
        AttributeLocation location = getLocation(name);
        return location.getFeature().getInt(name);
    }

    public short getShort(int index) {
        AttributeLocation location = getLocation(index);
        return location.getFeature().getShort(location.getAttributeIndex());
    }

    public short getShort(String name) {
        AttributeLocation location = getLocation(name);
        return location.getFeature().getShort(name);
    }

    public long getLong(int index) {
        AttributeLocation location = getLocation(index);
        return location.getFeature().getLong(location.getAttributeIndex());
    }

    public long getLong(String name) {
        AttributeLocation location = getLocation(name);
        return location.getFeature().getLong(name);
    }

    public float getFloat(int index) {
        AttributeLocation location = getLocation(index);
        return location.getFeature().getFloat(location.getAttributeIndex());
    }

    public float getFloat(String name) {
        AttributeLocation location = getLocation(name);
        return location.getFeature().getFloat(name);
    }

    public double getDouble(int index) {
        AttributeLocation location = getLocation(index);
        return location.getFeature().getDouble(location.getAttributeIndex());
    }

    public double getDouble(String name) {
        AttributeLocation location = getLocation(name);
        return location.getFeature().getDouble(name);
    }

    public String getString(int index) {
        AttributeLocation location = getLocation(index);
        return location.getFeature().getString(location.getAttributeIndex());
    }

    public String getString(String name) {
        AttributeLocation location = getLocation(name);
        return location.getFeature().getString(name);
    }

    public MIDate getDate(int index) {
        AttributeLocation location = getLocation(index);
        return location.getFeature().getDate(location.getAttributeIndex());
    }

    public MIDate getDate(String name) {
        AttributeLocation location = getLocation(name);
        return location.getFeature().getDate(name);
    }

    public MIDateTime getDateTime(int index) {
        AttributeLocation location = getLocation(index);
        return location.getFeature().getDateTime(location.getAttributeIndex());
    }

    public MIDateTime getDateTime(String name) {
        AttributeLocation location = getLocation(name);
        return location.getFeature().getDateTime(name);
    }

    public MITime getTime(int index) {
        AttributeLocation location = getLocation(index);
        return location.getFeature().getTime(location.getAttributeIndex());
    }

    public MITime getTime(String name) {
        AttributeLocation location = getLocation(name);
        return location.getFeature().getTime(name);
    }

    public MIDateTimeZone getDateTimeZone(int index) {
        AttributeLocation location = getLocation(index);
        return location.getFeature().getDateTimeZone(location.getAttributeIndex());
    }

    public MIDateTimeZone getDateTimeZone(String name) {
        AttributeLocation location = getLocation(name);
        return location.getFeature().getDateTimeZone(name);
    }

    public MITimespan getTimespan(int index) {
        AttributeLocation location = getLocation(index);
        return location.getFeature().getTimespan(location.getAttributeIndex());
    }

    public MITimespan getTimespan(String name) {
        AttributeLocation location = getLocation(name);
        return location.getFeature().getTimespan(name);
    }

    /**
     * Several constituents may each supply geometry attributes; each one is reachable here by its
     * own global index, while the name form reaches only the first match.
     */
    public IFeatureGeometry getFeatureGeometry(int index) {
        AttributeLocation location = getLocation(index);
        return location.getFeature().getFeatureGeometry(location.getAttributeIndex());
    }

    public IFeatureGeometry getFeatureGeometry(String name) {
        AttributeLocation location = getLocation(name);
        return location.getFeature().getFeatureGeometry(name);
    }

    public IStyle getStyle(int index) {
        AttributeLocation location = getLocation(index);
        return location.getFeature().getStyle(location.getAttributeIndex());
    }

    public IStyle getStyle(String name) {
        AttributeLocation location = getLocation(name);
        return location.getFeature().getStyle(name);
    }

    public char getChar(int index) {
        AttributeLocation location = getLocation(index);
        return location.getFeature().getChar(location.getAttributeIndex());
    }

    public char getChar(String name) {
        AttributeLocation location = getLocation(name);
        return location.getFeature().getChar(name);
    }

    public byte getByte(int index) {
        AttributeLocation location = getLocation(index);
        return location.getFeature().getByte(location.getAttributeIndex());
    }

    public byte getByte(String name) {
        AttributeLocation location = getLocation(name);
        return location.getFeature().getByte(name);
    }

    /**
     * The array is whatever the owning feature returns; no copy is made here.
     */
    public byte[] getBinary(int index) {
        AttributeLocation location = getLocation(index);
        return location.getFeature().getBinary(location.getAttributeIndex());
    }

    public byte[] getBinary(String name) {
        AttributeLocation location = getLocation(name);
        return location.getFeature().getBinary(name);
    }

    public IRasterDataset getRasterDataset(int index) {
        AttributeLocation location = getLocation(index);
        return location.getFeature().getRasterDataset(location.getAttributeIndex());
    }

    public IRasterDataset getRasterDataset(String name) {
        AttributeLocation location = getLocation(name);
        return location.getFeature().getRasterDataset(name);
    }

    /**
     * Returns the nested feature stored in the attribute, not the constituent that owns the
     * attribute.
     */
    public IFeature getFeature(int index) {
        AttributeLocation location = getLocation(index);
        return location.getFeature().getFeature(location.getAttributeIndex());
    }

    public IFeature getFeature(String name) {
        AttributeLocation location = getLocation(name);
        return location.getFeature().getFeature(name);
    }

    public IFeatureCollection getFeatureCollection(int index) {
        AttributeLocation location = getLocation(index);
        return location.getFeature().getFeatureCollection(location.getAttributeIndex());
    }

    public IFeatureCollection getFeatureCollection(String name) {
        AttributeLocation location = getLocation(name);
        return location.getFeature().getFeatureCollection(name);
    }

    public IMultiFeatureCollection getMultiFeatureCollection(int index) {
        AttributeLocation location = getLocation(index);
        return location.getFeature().getMultiFeatureCollection(location.getAttributeIndex());
    }

    public IMultiFeatureCollection getMultiFeatureCollection(String name) {
        AttributeLocation location = getLocation(name);
        return location.getFeature().getMultiFeatureCollection(name);
    }

    /**
     * Setters throw for every index or name, even when no constituent is read-only, so a false
     * m_readOnly does not make the aggregate writable.
     */
    public void setNull(int index) {
        throw new UnsupportedOperationException();
    }

    /**
     * Name-based setters throw before any lookup, so an unknown name also yields
     * UnsupportedOperationException rather than FeatureRuntimeException.
     */
    public void setNull(String name) throws FeatureRuntimeException {
        throw new UnsupportedOperationException();
    }

    public void setBoolean(int index, boolean value) {
        throw new UnsupportedOperationException();
    }

    public void setBoolean(String name, boolean value) throws FeatureRuntimeException {
        throw new UnsupportedOperationException();
    }

    public void setInt(int index, int value) throws FeatureRuntimeException {
        throw new UnsupportedOperationException();
    }

    public void setInt(String name, int value) throws FeatureRuntimeException {
        throw new UnsupportedOperationException();
    }

    public void setShort(int index, short value) throws FeatureRuntimeException {
        throw new UnsupportedOperationException();
    }

    public void setShort(String name, short value) throws FeatureRuntimeException {
        throw new UnsupportedOperationException();
    }

    public void setLong(int index, long value) throws FeatureRuntimeException {
        throw new UnsupportedOperationException();
    }

    public void setLong(String name, long value) throws FeatureRuntimeException {
        throw new UnsupportedOperationException();
    }

    public void setFloat(int index, float value) throws FeatureRuntimeException {
        throw new UnsupportedOperationException();
    }

    public void setFloat(String name, float value) throws FeatureRuntimeException {
        throw new UnsupportedOperationException();
    }

    public void setDouble(int index, double value) throws FeatureRuntimeException {
        throw new UnsupportedOperationException();
    }

    public void setDouble(String name, double value) throws FeatureRuntimeException {
        throw new UnsupportedOperationException();
    }

    public void setString(int index, String value) throws FeatureRuntimeException {
        throw new UnsupportedOperationException();
    }

    public void setString(String name, String value) throws FeatureRuntimeException {
        throw new UnsupportedOperationException();
    }

    public void setFeatureGeometry(int index, IFeatureGeometry value) throws FeatureRuntimeException {
        throw new UnsupportedOperationException();
    }

    public void setFeatureGeometry(String name, IFeatureGeometry value) throws FeatureRuntimeException {
        throw new UnsupportedOperationException();
    }

    public void setStyle(int index, IStyle value) throws FeatureRuntimeException {
        throw new UnsupportedOperationException();
    }

    public void setStyle(String name, IStyle value) throws FeatureRuntimeException {
        throw new UnsupportedOperationException();
    }

    public void setRasterDataset(int index, IRasterDataset value) throws FeatureRuntimeException {
        throw new UnsupportedOperationException();
    }

    public void setRasterDataset(String name, IRasterDataset value) throws FeatureRuntimeException {
        throw new UnsupportedOperationException();
    }

    public void setDate(int index, MIDate value) throws FeatureRuntimeException {
        throw new UnsupportedOperationException();
    }

    public void setDate(String name, MIDate value) throws FeatureRuntimeException {
        throw new UnsupportedOperationException();
    }

    public void setDateTime(int index, MIDateTime value) throws FeatureRuntimeException {
        throw new UnsupportedOperationException();
    }

    public void setDateTime(String name, MIDateTime value) throws FeatureRuntimeException {
        throw new UnsupportedOperationException();
    }

    public void setDateTimeZone(int index, MIDateTimeZone value) throws FeatureRuntimeException {
        throw new UnsupportedOperationException();
    }

    public void setDateTimeZone(String name, MIDateTimeZone value) throws FeatureRuntimeException {
        throw new UnsupportedOperationException();
    }

    public void setTime(int index, MITime value) throws FeatureRuntimeException {
        throw new UnsupportedOperationException();
    }

    public void setTime(String name, MITime value) throws FeatureRuntimeException {
        throw new UnsupportedOperationException();
    }

    public void setTimespan(int index, MITimespan value) throws FeatureRuntimeException {
        throw new UnsupportedOperationException();
    }

    public void setTimespan(String name, MITimespan value) throws FeatureRuntimeException {
        throw new UnsupportedOperationException();
    }

    public void setChar(int index, char value) throws FeatureRuntimeException {
        throw new UnsupportedOperationException();
    }

    public void setChar(String name, char value) throws FeatureRuntimeException {
        throw new UnsupportedOperationException();
    }

    public void setByte(int index, byte value) throws FeatureRuntimeException {
        throw new UnsupportedOperationException();
    }

    public void setByte(String name, byte value) throws FeatureRuntimeException {
        throw new UnsupportedOperationException();
    }

    public void setBinary(int index, byte[] value) throws FeatureRuntimeException {
        throw new UnsupportedOperationException();
    }

    public void setBinary(String name, byte[] value) throws FeatureRuntimeException {
        throw new UnsupportedOperationException();
    }

    public void setFeature(int index, IFeature value) throws FeatureRuntimeException {
        throw new UnsupportedOperationException();
    }

    public void setFeature(String name, IFeature value) throws FeatureRuntimeException {
        throw new UnsupportedOperationException();
    }

    public void setFeatureCollection(int index, IFeatureCollection value) throws FeatureRuntimeException {
        throw new UnsupportedOperationException();
    }

    public void setFeatureCollection(String name, IFeatureCollection value) throws FeatureRuntimeException {
        throw new UnsupportedOperationException();
    }

    public void setMultiFeatureCollection(int index, IMultiFeatureCollection value) throws FeatureRuntimeException {
        throw new UnsupportedOperationException();
    }

    public void setMultiFeatureCollection(String name, IMultiFeatureCollection value) throws FeatureRuntimeException {
        throw new UnsupportedOperationException();
    }

	/**
	 * The aggregate has no key of its own and returns null for every instance.
	 */
	@Override
	public IKey getKey() {
		return null;
	}

}
