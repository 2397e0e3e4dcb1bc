/*
 * Presents one existing feature plus extra attribute values as a single read-only feature, with
 * indices running over the wrapped feature's attributes first and the appended ones after. The
 * constructor builds one combined definition collection (original definitions, then the supplied
 * ones) and records how many came from the wrapped feature. Every typed getter uses that count to
 * send an index either to the wrapped feature or to the appended value array. Name-based getters
 * first turn the name into an index through the combined collection and then take the index path.
 * Key, description, names and transience come from the wrapped feature, and every setter throws.
 */
package com.zalberio.midev.feature.util;

import com.zalberio.midev.feature.FeatureRuntimeException;
import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.feature.IAttributeValue;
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

import java.util.Collection;
import java.util.List;

/**
 * A read-only wrapper class over a single feature that returns attributes from
 * either the underlying feature, or additional ones that were supplied at
 * construction time.
 */
public class AppendableFeature implements IFeature {

    /**
     * Appended values in the order of the appended definitions: the definition at combined index
     * m_originalSize + k describes m_attributes[k].
     */
    private final IAttributeValue[] m_attributes;
    /**
     * Number of definitions taken from the wrapped feature, and so the boundary between delegated
     * and appended indices; any index below it goes to m_feature, negative ones included.
     */
    private int m_originalSize = 0;
    /**
     * Original definitions followed by appended ones; it drives name lookup in nameToIndex and the
     * metadata built by getMetadata.
     */
    private AttributeDefinitionCollection m_attributeDefinitionCollection = null;

    /**
     * Supplies every attribute below m_originalSize, plus the key, description, names and
     * transience.
     */
    private IFeature m_feature = null;

    /**
     * Expects attributeDefinitions and attributes to match one to one and in order, because
     * getters pick a value by its offset past the original definitions; a null feature or value
     * list fails here with a NullPointerException. Example: a feature with 3 attributes plus 2
     * appended gives m_originalSize 3 and a 5-entry collection, so index 3 reads attributes[0] and
     * index 4 reads attributes[1].
     */
    public AppendableFeature(IFeature feature, List<IAttributeDefinition> attributeDefinitions, List<IAttributeValue> attributes){
        m_feature = feature;
        // Snapshot into a fresh array sized to the list, so later adds or removes on the caller's
        // list do not change this wrapper; the value objects themselves are shared.
        m_attributes = attributes.toArray(new IAttributeValue[attributes.size()]);
        List<IAttributeDefinition> list = m_feature.getMetadata().getAttributeDefinitions().toList();
        // Recorded before the appended definitions are added, so it counts only the wrapped
        // feature's attributes.
        m_originalSize = list.size();
        list.addAll(attributeDefinitions);
        // Building the collection indexes every definition by name, so nameToIndex finds original
        // and appended attributes alike.
        m_attributeDefinitionCollection = new AttributeDefinitionCollection(list);
    }

    /**
     * Used by getCopy to reuse an already combined collection; the original count is recovered as
     * total definitions minus appended values, e.g. 5 definitions and 2 values give 3.
     */
    private AppendableFeature(IFeature feature, AttributeDefinitionCollection attrDefColl,
                              IAttributeValue[] attributes){
        m_feature = feature;
        m_attributes = attributes;
        m_originalSize = attrDefColl.size() - attributes.length;
        m_attributeDefinitionCollection = attrDefColl;
    }
        
    /**
     * Same routing as every typed index getter: below m_originalSize the wrapped feature answers,
     * otherwise the appended value at index - m_originalSize does; an index at or past the
     * combined size throws ArrayIndexOutOfBoundsException from the array.
     */
    public byte[] getBinary(int index) {
        return index < m_originalSize ? m_feature.getBinary(index) : m_attributes[index - m_originalSize].getBinary();
    }

    /**
     * Like every name getter, resolves the name through nameToIndex, so an unknown name throws
     * FeatureRuntimeException instead of reaching the index path.
     */
    public byte[] getBinary(String name) {
        return getBinary(nameToIndex(name));
    }

    public boolean getBoolean(int index) {
        return index < m_originalSize ? m_feature.getBoolean(index) : m_attributes[index - m_originalSize].getBoolean();
    }

    public boolean getBoolean(String name) {
        return getBoolean(nameToIndex(name));
    }

    public byte getByte(int index) {
        return index < m_originalSize ? m_feature.getByte(index) : m_attributes[index - m_originalSize].getByte();
    }

    public byte getByte(String name) {
        return getByte(nameToIndex(name));
    }

    public char getChar(int index) {
        return index < m_originalSize ? m_feature.getChar(index) : m_attributes[index - m_originalSize].getChar();
    }

    public char getChar(String name) {
        return getChar(nameToIndex(name));
    }

    /**
     * Only the wrapped feature is copied; the new wrapper shares this one's definition collection
     * and appended value array by reference.
     */
    public IFeature getCopy() {
        return new AppendableFeature(m_feature.getCopy(), m_attributeDefinitionCollection, m_attributes);
    }

    public MIDate getDate(int index) {
        return index < m_originalSize ? m_feature.getDate(index) : m_attributes[index - m_originalSize].getDate();
    }

    public MIDate getDate(String name) {
        return getDate(nameToIndex(name));
    }

    public MIDateTime getDateTime(int index) {
        return index < m_originalSize ? m_feature.getDateTime(index) : m_attributes[index - m_originalSize].getDateTime();
    }

    public MIDateTime getDateTime(String name) {
        return getDateTime(nameToIndex(name));
    }

    public MIDateTimeZone getDateTimeZone(int index) {
        return index < m_originalSize ? m_feature.getDateTimeZone(index) : m_attributes[index-m_originalSize].getDateTimeZone();
    }

    public MIDateTimeZone getDateTimeZone(String name) {
        return getDateTimeZone(nameToIndex(name));
    }

    public String getDescription() {
        return m_feature.getDescription();
    }

    public double getDouble(int index) {
        return index < m_originalSize ? m_feature.getDouble(index) : m_attributes[index - m_originalSize].getDouble();
    }

    public double getDouble(String name) {
        return getDouble(nameToIndex(name));
    }

    public com.zalberio.midev.feature.IFeature getFeature(int index) {
        return index < m_originalSize ? m_feature.getFeature(index) : m_attributes[index - m_originalSize].getFeature();
    }

    public com.zalberio.midev.feature.IFeature getFeature(String name) {
        return getFeature(nameToIndex(name));
    }

    public com.zalberio.midev.feature.IFeatureCollection getFeatureCollection(int index) {
        return index < m_originalSize ? m_feature.getFeatureCollection(index) : m_attributes[index - m_originalSize].getFeatureCollection();
    }

    public com.zalberio.midev.feature.IFeatureCollection getFeatureCollection(String name) {
        return getFeatureCollection(nameToIndex(name));
    }

    public IFeatureGeometry getFeatureGeometry(int index) {
        return index < m_originalSize ? m_feature.getFeatureGeometry(index) : m_attributes[index - m_originalSize].getFeatureGeometry();
    }

    public IFeatureGeometry getFeatureGeometry(String name) {
        return getFeatureGeometry(nameToIndex(name));
    }

    public float getFloat(int index) {
        return index < m_originalSize ? m_feature.getFloat(index) : m_attributes[index - m_originalSize].getFloat();
    }

    public float getFloat(String name) {
        return getFloat(nameToIndex(name));
    }

    public int getInt(int index) {
        return index < m_originalSize ? m_feature.getInt(index) : m_attributes[index - m_originalSize].getInt();
    }

    public int getInt(String name) {
        return getInt(nameToIndex(name));
    }

    public long getLong(int index) {
        return index < m_originalSize ? m_feature.getLong(index) : m_attributes[index - m_originalSize].getLong();
    }

    public long getLong(String name) {
        return getLong(nameToIndex(name));
    }

    /**
     * A new FeatureMetadata is built on each call around the combined collection, so it lists the
     * appended definitions after the original ones.
     */
    public IFeatureMetadata getMetadata() {
        return new FeatureMetadata(m_attributeDefinitionCollection);
    }

    public IMultiFeatureCollection getMultiFeatureCollection(int index) {
        return index < m_originalSize ? m_feature.getMultiFeatureCollection(index) : m_attributes[index - m_originalSize].getMultiFeatureCollection();
    }

    public IMultiFeatureCollection getMultiFeatureCollection(String name) {
        return getMultiFeatureCollection(nameToIndex(name));
    }

    public Collection<String> getNames() {
        return m_feature.getNames();
    }

    public com.zalberio.midev.raster.core.IRasterDataset getRasterDataset(int index) {
        return index < m_originalSize ? m_feature.getRasterDataset(index) : m_attributes[index - m_originalSize].getRasterDataset();
    }

    public com.zalberio.midev.raster.core.IRasterDataset getRasterDataset(String name) {
        return getRasterDataset(nameToIndex(name));
    }

    public short getShort(int index) {
        return index < m_originalSize ? m_feature.getShort(index) : m_attributes[index - m_originalSize].getShort();
    }

    public short getShort(String name) {
        return getShort(nameToIndex(name));
    }

    public String getString(int index) {
        return index < m_originalSize ? m_feature.getString(index) : m_attributes[index - m_originalSize].getString();
    }

    public String getString(String name) {
        return getString(nameToIndex(name));
    }

    public IStyle getStyle(int index) {
        return index < m_originalSize ? m_feature.getStyle(index) : m_attributes[index - m_originalSize].getStyle();
    }

    public IStyle getStyle(String name) {
        return getStyle(nameToIndex(name));
    }

    public MITime getTime(int index) {
        return index < m_originalSize ? m_feature.getTime(index) : m_attributes[index - m_originalSize].getTime();
    }

    public MITime getTime(String name) {
        return getTime(nameToIndex(name));
    }

    public MITimespan getTimespan(int index) {
        return index < m_originalSize ? m_feature.getTimespan(index) : m_attributes[index - m_originalSize].getTimespan();
    }

    public MITimespan getTimespan(String name) {
        return getTimespan(nameToIndex(name));
    }

    /**
     * For an appended index the null state comes from the IAttributeValue itself, not from the
     * wrapped feature.
     */
    public boolean isNull(int index) {
        return index < m_originalSize ? m_feature.isNull(index) : m_attributes[index - m_originalSize].isNull();
    }

    public boolean isNull(String name) {
       return isNull(nameToIndex(name));
    }

    /**
     * Always true, because every setter in this class throws UnsupportedOperationException.
     */
    public boolean isReadOnly() {
        return true;
    }

    /**
     * Transience is taken from the wrapped feature alone; the appended values play no part in it.
     */
    public boolean isTransient() {
        return m_feature.isTransient();
    }

    /**
     * Lookup in the combined collection is case-insensitive and returns the lowest index among
     * definitions sharing the name, so an appended attribute whose name matches an original one is
     * reachable only by index.
     */
    private int nameToIndex(String name){
        int index = m_attributeDefinitionCollection.indexOf(name);
        // Throwing here matters: -1 is below m_originalSize, so passing it on would send the
        // lookup to the wrapped feature instead of failing.
        if (index == -1){
            throw new com.zalberio.midev.feature.FeatureRuntimeException("FeatureEx_InvalidAttributeName", name);
        }else{
            return index;
        }

    }

    /**
     * Mutation is rejected in both index and name forms; the name forms do not resolve the name
     * first, so even an unknown name yields UnsupportedOperationException rather than
     * FeatureRuntimeException.
     */
    public void setNull(int index) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void setNull(String name) throws FeatureRuntimeException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void setBoolean(int index, boolean value) {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void setBoolean(String name, boolean value) throws FeatureRuntimeException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void setInt(int index, int value) throws FeatureRuntimeException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void setInt(String name, int value) throws FeatureRuntimeException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void setShort(int index, short value) throws FeatureRuntimeException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void setShort(String name, short value) throws FeatureRuntimeException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void setLong(int index, long value) throws FeatureRuntimeException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void setLong(String name, long value) throws FeatureRuntimeException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void setFloat(int index, float value) throws FeatureRuntimeException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void setFloat(String name, float value) throws FeatureRuntimeException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void setDouble(int index, double value) throws FeatureRuntimeException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void setDouble(String name, double value) throws FeatureRuntimeException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void setString(int index, String value) throws FeatureRuntimeException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void setString(String name, String value) throws FeatureRuntimeException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void setFeatureGeometry(int index, IFeatureGeometry value) throws FeatureRuntimeException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void setFeatureGeometry(String name, IFeatureGeometry value) throws FeatureRuntimeException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void setStyle(int index, IStyle value) throws FeatureRuntimeException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void setStyle(String name, IStyle value) throws FeatureRuntimeException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void setRasterDataset(int index, IRasterDataset value) throws FeatureRuntimeException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void setRasterDataset(String name, IRasterDataset value) throws FeatureRuntimeException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void setDate(int index, MIDate value) throws FeatureRuntimeException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void setDate(String name, MIDate value) throws FeatureRuntimeException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void setDateTime(int index, MIDateTime value) throws FeatureRuntimeException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void setDateTime(String name, MIDateTime value) throws FeatureRuntimeException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void setDateTimeZone(int index, MIDateTimeZone value) throws FeatureRuntimeException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void setDateTimeZone(String name, MIDateTimeZone value) throws FeatureRuntimeException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void setTime(int index, MITime value) throws FeatureRuntimeException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void setTime(String name, MITime value) throws FeatureRuntimeException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void setTimespan(int index, MITimespan value) throws FeatureRuntimeException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void setTimespan(String name, MITimespan value) throws FeatureRuntimeException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void setChar(int index, char value) throws FeatureRuntimeException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void setChar(String name, char value) throws FeatureRuntimeException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void setByte(int index, byte value) throws FeatureRuntimeException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void setByte(String name, byte value) throws FeatureRuntimeException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void setBinary(int index, byte[] value) throws FeatureRuntimeException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void setBinary(String name, byte[] value) throws FeatureRuntimeException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void setFeature(int index, com.zalberio.midev.feature.IFeature value) throws FeatureRuntimeException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void setFeature(String name, IFeature value) throws FeatureRuntimeException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void setFeatureCollection(int index, com.zalberio.midev.feature.IFeatureCollection value) throws FeatureRuntimeException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void setFeatureCollection(String name, com.zalberio.midev.feature.IFeatureCollection value) throws FeatureRuntimeException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void setMultiFeatureCollection(int index, com.zalberio.midev.feature.IMultiFeatureCollection value) throws FeatureRuntimeException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void setMultiFeatureCollection(String name, com.zalberio.midev.feature.IMultiFeatureCollection value) throws FeatureRuntimeException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * The key comes straight from the wrapped feature, so the wrapper and the feature it wraps
     * report the same key.
     */
    public IKey getKey(){
        return m_feature.getKey();
    }
}
