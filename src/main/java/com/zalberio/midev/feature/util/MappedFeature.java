/*
 * Presents an inner feature under a different attribute layout by translating every attribute
 * access before delegating to it. Each index-based accessor converts the caller's public index
 * into the inner feature's private index through the shared MappedFeatureMetadata, and throws
 * FeatureRuntimeException if no private index exists. Each name-based accessor first finds the
 * name's position in the metadata's public attribute definitions, then calls its own index
 * overload, so the translation logic sits in one place. Names, description, transient and
 * read-only flags and the key are passed straight through from the inner feature. Only the
 * metadata comes from the wrapper.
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
import com.zalberio.midev.util.ArgumentValidator;

import java.util.Collection;

/**
 * This class implements the {@link IFeature} interface by translating the
 * attribute names of the inner {@link IFeature}.
 * 
 * The inner feature should always have attribute names according to a set of private names,
 * while the public names are translated to these private names.
 */
public final class MappedFeature implements IFeature {
	/**
	 * Source of both translations used by this class: its attribute definitions give the public
	 * name-to-index lookup, and its getPrivateIndex gives the public-to-private index mapping.
	 * Every attribute read or write depends on it.
	 */
	private final MappedFeatureMetadata m_featureMetadata;
	/**
	 * Holds the actual values under the private attribute layout. Every getter and setter ends
	 * here, but only after its index has been translated.
	 */
	private final IFeature m_feature;

	/**
	 * Creates a new instance of this.
	 * 
	 * @param featureMetadata
	 *            a metadata object of this.
	 * @param feature
	 *            an inner feature.
	 */
	public MappedFeature(MappedFeatureMetadata featureMetadata, IFeature feature) {
		// Both references are checked before assignment, so the helper methods below can
		// dereference either field without a null check.
		ArgumentValidator.assertNotNullReference("featureMetadata", featureMetadata);
		ArgumentValidator.assertNotNullReference("feature", feature);
		
		m_featureMetadata = featureMetadata;
		m_feature = feature;
	}

	/**
	 * Returns the wrapper's metadata rather than the inner feature's. Its attribute definitions
	 * are the same list getPublicIndex searches, so a position a caller reads from it is a valid
	 * public index for the int overloads.
	 */
	public IFeatureMetadata getMetadata() {
		return m_featureMetadata;
	}

	/**
	 * Taken unchanged from the inner feature. Only attribute names and indexes go through the
	 * mapping.
	 */
	public Collection<String> getNames() {
		return m_feature.getNames();
	}

	public String getDescription() {
		return m_feature.getDescription();
	}

	public boolean isTransient() {
		return m_feature.isTransient();
	}

	public boolean isReadOnly() {
		return m_feature.isReadOnly();
	}

	/**
	 * Passes the wrapper rather than m_feature, so anything the copy reads goes through the
	 * public-to-private translation.
	 */
	public IFeature getCopy() {
		return FeatureCopyUtilities.newFeature(this);
	}
	
	/**
	 * Same pattern for every index overload: translate first, then delegate. An unmapped public
	 * index throws inside getPrivateIndex before the inner feature is touched.
	 */
	public boolean isNull(int index) {
		int privateIndex = getPrivateIndex(index);

		return m_feature.isNull(privateIndex);
	}

	/**
	 * Same pattern for every name overload: it does two lookups. For example, if "city" is at
	 * position 2 of the public definitions and the metadata maps 2 to private index 5, this
	 * resolves 2, then isNull(2) translates it and asks the inner feature for isNull(5).
	 */
	public boolean isNull(String name) {
		int publicIndex = getPublicIndex(name);

		return isNull(publicIndex);
	}

	public boolean getBoolean(int index) {
		int privateIndex = getPrivateIndex(index);

		return m_feature.getBoolean(privateIndex);
	}

	public boolean getBoolean(String name) {
		int publicIndex = getPublicIndex(name);

		return getBoolean(publicIndex);
	}

	public int getInt(int index) {
		int privateIndex = getPrivateIndex(index);

		return m_feature.getInt(privateIndex);
	}

	public int getInt(String name) {
		int publicIndex = getPublicIndex(name);

		return getInt(publicIndex);
	}

	public short getShort(int index) {
		int privateIndex = getPrivateIndex(index);

		return m_feature.getShort(privateIndex);
	}

	public short getShort(String name) {
		int publicIndex = getPublicIndex(name);

		return getShort(publicIndex);
	}

	public long getLong(int index) {
		int privateIndex = getPrivateIndex(index);

		return m_feature.getLong(privateIndex);
	}

	public long getLong(String name) {
		int publicIndex = getPublicIndex(name);

		return getLong(publicIndex);
	}

	public float getFloat(int index) {
		int privateIndex = getPrivateIndex(index);

		return m_feature.getFloat(privateIndex);
	}

	public float getFloat(String name) {
		int publicIndex = getPublicIndex(name);

		return getFloat(publicIndex);
	}

	public double getDouble(int index) {
		int privateIndex = getPrivateIndex(index);

		return m_feature.getDouble(privateIndex);
	}

	public double getDouble(String name) {
		int publicIndex = getPublicIndex(name);

		return getDouble(publicIndex);
	}

	/**
	 * The inner feature's result is returned as it comes, including a null string. Only the index
	 * is rewritten.
	 */
	public String getString(int index) {
		int privateIndex = getPrivateIndex(index);

		return m_feature.getString(privateIndex);
	}

	public String getString(String name) {
		int publicIndex = getPublicIndex(name);

		return getString(publicIndex);
	}

	public MIDate getDate(int index) {
		int privateIndex = getPrivateIndex(index);

		return m_feature.getDate(privateIndex);
	}

	public MIDate getDate(String name) {
		int publicIndex = getPublicIndex(name);

		return getDate(publicIndex);
	}

	public MIDateTime getDateTime(int index) {
		int privateIndex = getPrivateIndex(index);

		return m_feature.getDateTime(privateIndex);
	}

	public MIDateTime getDateTime(String name) {
		int publicIndex = getPublicIndex(name);

		return getDateTime(publicIndex);
	}

	public MITime getTime(int index) {
		int privateIndex = getPrivateIndex(index);

		return m_feature.getTime(privateIndex);
	}

	public MITime getTime(String name) {
		int publicIndex = getPublicIndex(name);

		return getTime(publicIndex);
	}

	public MIDateTimeZone getDateTimeZone(int index) {
		int privateIndex = getPrivateIndex(index);

		return m_feature.getDateTimeZone(privateIndex);
	}

	public MIDateTimeZone getDateTimeZone(String name) {
		int publicIndex = getPublicIndex(name);

		return getDateTimeZone(publicIndex);
	}

	public MITimespan getTimespan(int index) {
		int privateIndex = getPrivateIndex(index);

		return m_feature.getTimespan(privateIndex);
	}

	public MITimespan getTimespan(String name) {
		int publicIndex = getPublicIndex(name);

		return getTimespan(publicIndex);
	}

	/**
	 * Geometry values are not mapped. Only the attribute position used to find them is.
	 */
	public IFeatureGeometry getFeatureGeometry(int index) {
		int privateIndex = getPrivateIndex(index);

		return m_feature.getFeatureGeometry(privateIndex);
	}

	public IFeatureGeometry getFeatureGeometry(String name) {
		int publicIndex = getPublicIndex(name);

		return getFeatureGeometry(publicIndex);
	}

	public IStyle getStyle(int index) {
		int privateIndex = getPrivateIndex(index);

		return m_feature.getStyle(privateIndex);
	}

	public IStyle getStyle(String name) {
		int publicIndex = getPublicIndex(name);

		return getStyle(publicIndex);
	}
	
	public char getChar(int index) {
		int privateIndex = getPrivateIndex(index);
		
		return m_feature.getChar(privateIndex);
	}
	
	public char getChar(String name) {
		int publicIndex = getPublicIndex(name);

		return getChar(publicIndex);
	}
	
	public byte getByte(int index) {
		int privateIndex = getPrivateIndex(index);

		return m_feature.getByte(privateIndex);
	}

	public byte getByte(String name) {
		int publicIndex = getPublicIndex(name);

		return getByte(publicIndex);
	}

	public byte[] getBinary(int index) {
		int privateIndex = getPrivateIndex(index);

		return m_feature.getBinary(privateIndex);
	}

	public byte[] getBinary(String name) {
		int publicIndex = getPublicIndex(name);

		return getBinary(publicIndex);
	}

	public IRasterDataset getRasterDataset(int index) {
		int privateIndex = getPrivateIndex(index);

		return m_feature.getRasterDataset(privateIndex);
	}

	public IRasterDataset getRasterDataset(String name) {
		int publicIndex = getPublicIndex(name);

		return getRasterDataset(publicIndex);
	}

	/**
	 * The nested feature comes back from the inner feature without a MappedFeature wrapper, so its
	 * own attributes are addressed by their own names, not through this mapping.
	 */
	public IFeature getFeature(int index) {
		int privateIndex = getPrivateIndex(index);

		return m_feature.getFeature(privateIndex);
	}

	public IFeature getFeature(String name) {
		int publicIndex = getPublicIndex(name);

		return getFeature(publicIndex);
	}

	public IFeatureCollection getFeatureCollection(int index) {
		int privateIndex = getPrivateIndex(index);

		return m_feature.getFeatureCollection(privateIndex);
	}

	public IFeatureCollection getFeatureCollection(String name) {
		int publicIndex = getPublicIndex(name);

		return getFeatureCollection(publicIndex);
	}

	public IMultiFeatureCollection getMultiFeatureCollection(int index) {
		int privateIndex = getPrivateIndex(index);

		return m_feature.getMultiFeatureCollection(privateIndex);
	}

	public IMultiFeatureCollection getMultiFeatureCollection(String name) {
		int publicIndex = getPublicIndex(name);

		return getMultiFeatureCollection(publicIndex);
	}

	/**
	 * Writes follow the same translation as reads. This method does not consult isReadOnly itself,
	 * so any refusal of a write comes from the inner feature.
	 */
	public void setNull(int index) {
		int privateIndex = getPrivateIndex(index);

		m_feature.setNull(privateIndex);
	}

	/**
	 * An unknown name throws from getPublicIndex before setNull(int) runs, so the inner feature is
	 * left unchanged.
	 */
	public void setNull(String name) throws FeatureRuntimeException {
		int publicIndex = getPublicIndex(name);

		setNull(publicIndex);
	}

	/**
	 * The value is forwarded untouched. Only the index is rewritten.
	 */
	public void setBoolean(int index, boolean value) {
		int privateIndex = getPrivateIndex(index);

		m_feature.setBoolean(privateIndex, value);		
	}

	public void setBoolean(String name, boolean value) throws FeatureRuntimeException {
		int publicIndex = getPublicIndex(name);

		setBoolean(publicIndex, value);		
	}

	public void setInt(int index, int value) throws FeatureRuntimeException {
		int privateIndex = getPrivateIndex(index);

		m_feature.setInt(privateIndex, value);		
	}

	public void setInt(String name, int value) throws FeatureRuntimeException {
		int publicIndex = getPublicIndex(name);

		setInt(publicIndex, value);		
	}

	public void setShort(int index, short value) throws FeatureRuntimeException {
		int privateIndex = getPrivateIndex(index);

		m_feature.setShort(privateIndex, value);		
	}

	public void setShort(String name, short value) throws FeatureRuntimeException {
		int publicIndex = getPublicIndex(name);

		setShort(publicIndex, value);
	}

	public void setLong(int index, long value) throws FeatureRuntimeException {
		int privateIndex = getPrivateIndex(index);

		m_feature.setLong(privateIndex, value);	
	}

	public void setLong(String name, long value) throws FeatureRuntimeException {
		int publicIndex = getPublicIndex(name);

		setLong(publicIndex, value);	
	}

	public void setFloat(int index, float value) throws FeatureRuntimeException {
		int privateIndex = getPrivateIndex(index);

		m_feature.setFloat(privateIndex, value);	
	}

	public void setFloat(String name, float value) throws FeatureRuntimeException {
		int publicIndex = getPublicIndex(name);

		setFloat(publicIndex, value);		
	}

	public void setDouble(int index, double value) throws FeatureRuntimeException {
		int privateIndex = getPrivateIndex(index);

		m_feature.setDouble(privateIndex, value);		
	}

	public void setDouble(String name, double value) throws FeatureRuntimeException {
		int publicIndex = getPublicIndex(name);

		setDouble(publicIndex, value);
	}

	/**
	 * The string, null included, is handed to the inner feature as given.
	 */
	public void setString(int index, String value) throws FeatureRuntimeException {
		int privateIndex = getPrivateIndex(index);

		m_feature.setString(privateIndex, value);
	}

	public void setString(String name, String value) throws FeatureRuntimeException {
		int publicIndex = getPublicIndex(name);

		setString(publicIndex, value);
	}

	public void setFeatureGeometry(int index, IFeatureGeometry value) throws FeatureRuntimeException {
		int privateIndex = getPrivateIndex(index);

		m_feature.setFeatureGeometry(privateIndex, value);
	}

	public void setFeatureGeometry(String name, IFeatureGeometry value) throws FeatureRuntimeException {
		int publicIndex = getPublicIndex(name);

		setFeatureGeometry(publicIndex, value);
	}

	public void setStyle(int index, IStyle value) throws FeatureRuntimeException {
		int privateIndex = getPrivateIndex(index);

		m_feature.setStyle(privateIndex, value);		
	}

	public void setStyle(String name, IStyle value) throws FeatureRuntimeException {
		int publicIndex = getPublicIndex(name);

		setStyle(publicIndex, value);		
	}

	public void setRasterDataset(int index, IRasterDataset value) throws FeatureRuntimeException {
		int privateIndex = getPrivateIndex(index);

		m_feature.setRasterDataset(privateIndex, value);		
	}

	public void setRasterDataset(String name, IRasterDataset value) throws FeatureRuntimeException {
		int publicIndex = getPublicIndex(name);

		setRasterDataset(publicIndex, value);		
	}

	public void setDate(int index, MIDate value) throws FeatureRuntimeException {
		int privateIndex = getPrivateIndex(index);

		m_feature.setDate(privateIndex, value);		
	}

	public void setDate(String name, MIDate value) throws FeatureRuntimeException {
		int publicIndex = getPublicIndex(name);

		setDate(publicIndex, value);		
	}

	public void setDateTime(int index, MIDateTime value) throws FeatureRuntimeException {
		int privateIndex = getPrivateIndex(index);

		m_feature.setDateTime(privateIndex, value);		
	}

	public void setDateTime(String name, MIDateTime value) throws FeatureRuntimeException {
		int publicIndex = getPublicIndex(name);

		setDateTime(publicIndex, value);		
	}

	public void setDateTimeZone(int index, MIDateTimeZone value) throws FeatureRuntimeException {
		int privateIndex = getPrivateIndex(index);

		m_feature.setDateTimeZone(privateIndex, value);		
	}

	public void setDateTimeZone(String name, MIDateTimeZone value) throws FeatureRuntimeException {
		int publicIndex = getPublicIndex(name);

		setDateTimeZone(publicIndex, value);		
	}

	public void setTime(int index, MITime value) throws FeatureRuntimeException {
		int privateIndex = getPrivateIndex(index);

		m_feature.setTime(privateIndex, value);		
	}

	public void setTime(String name, MITime value) throws FeatureRuntimeException {
		int publicIndex = getPublicIndex(name);

		setTime(publicIndex, value);		
	}

	public void setTimespan(int index, MITimespan value) throws FeatureRuntimeException {
		int privateIndex = getPrivateIndex(index);

		m_feature.setTimespan(privateIndex, value);		
	}

	public void setTimespan(String name, MITimespan value) throws FeatureRuntimeException {
		int publicIndex = getPublicIndex(name);

		setTimespan(publicIndex, value);		
	}
	
	public void setChar(int index, char value) throws FeatureRuntimeException {
		int privateIndex = getPrivateIndex(index);

		m_feature.setChar(privateIndex, value);		
	}
	
	public void setChar(String name, char value) throws FeatureRuntimeException {
		int publicIndex = getPublicIndex(name);
		
		setChar(publicIndex, value);		
	}

	public void setByte(int index, byte value) throws FeatureRuntimeException {
		int privateIndex = getPrivateIndex(index);

		m_feature.setByte(privateIndex, value);		
	}

	public void setByte(String name, byte value) throws FeatureRuntimeException {
		int publicIndex = getPublicIndex(name);

		setByte(publicIndex, value);		
	}

	public void setBinary(int index, byte[] value) throws FeatureRuntimeException {
		int privateIndex = getPrivateIndex(index);

		m_feature.setBinary(privateIndex, value);		
	}

	public void setBinary(String name, byte[] value) throws FeatureRuntimeException {
		int publicIndex = getPublicIndex(name);

		setBinary(publicIndex, value);		
	}

	/**
	 * The nested feature is stored as passed, not wrapped, so no name translation is applied to
	 * its attributes.
	 */
	public void setFeature(int index, IFeature value) throws FeatureRuntimeException {
		int privateIndex = getPrivateIndex(index);

		m_feature.setFeature(privateIndex, value);	
	}

	public void setFeature(String name, IFeature value) throws FeatureRuntimeException {
		int publicIndex = getPublicIndex(name);

		setFeature(publicIndex, value);	
	}

	public void setFeatureCollection(int index, IFeatureCollection value) throws FeatureRuntimeException {
		int privateIndex = getPrivateIndex(index);

		m_feature.setFeatureCollection(privateIndex, value);		
	}

	public void setFeatureCollection(String name, IFeatureCollection value) throws FeatureRuntimeException {
		int publicIndex = getPublicIndex(name);

		setFeatureCollection(publicIndex, value);		
	}

	/**
	 * Like the other setters, this only rewrites the index before storing the collection in the
	 * inner feature.
	 */
	public void setMultiFeatureCollection(int index, IMultiFeatureCollection value) throws FeatureRuntimeException {
		int privateIndex = getPrivateIndex(index);

		m_feature.setMultiFeatureCollection(privateIndex, value);		
	}

	/**
	 * The name is resolved to a public index, and setMultiFeatureCollection(int, ...) does the
	 * private translation, so a name that is not found never reaches the inner feature.
	 */
	public void setMultiFeatureCollection(String name, IMultiFeatureCollection value) throws FeatureRuntimeException {
		int publicIndex = getPublicIndex(name);

		setMultiFeatureCollection(publicIndex, value);		
	}


    /**
     * The key is taken directly from the inner feature. Identity is not subject to the attribute
     * mapping.
     */
    public IKey getKey() 
    {
        return m_feature.getKey();
    }
    
	/**
	 * Converts a public index into the inner feature's private index. The metadata signals "no
	 * counterpart" with -1, and this method turns that into an exception carrying the public index
	 * as an Integer.
	 */
	private int getPrivateIndex(int index) {
		int privateIndex = m_featureMetadata.getPrivateIndex(index);

		// Without this check, -1 would be passed to the inner feature as if it were a real
		// attribute index. For example, if public index 7 has no mapping, the exception reports 7
		// and no inner call is made.
		if (privateIndex == -1) {
			// The name-lookup failure below uses the same message key, so the only difference
			// between the two cases is the argument type: an Integer here, the name String there.
			throw new FeatureRuntimeException("FeatureEx_InvalidAttributeName", Integer.valueOf(index));
		}

		return privateIndex;
	}

	/**
	 * Finds the name's position among the public attribute definitions. The result is a public
	 * index, not a private one, so callers must still pass it through an index overload for
	 * translation.
	 */
	private int getPublicIndex(String name) {
		// Matching follows the attribute definition collection's own indexOf. This class adds no
		// normalisation of the name.
		int publicIndex = m_featureMetadata.getAttributeDefinitions().indexOf(name);

		// An unknown or null-matching name yields -1 from indexOf. That is turned into an
		// exception here, so the index overloads never see -1 from this path.
		if (publicIndex == -1) {
			throw new FeatureRuntimeException("FeatureEx_InvalidAttributeName", name);
		}

		// The public index is returned as it is. Translating it here as well would translate it
		// twice, because the index overload that receives it calls getPrivateIndex.
		return publicIndex;
	}

}
