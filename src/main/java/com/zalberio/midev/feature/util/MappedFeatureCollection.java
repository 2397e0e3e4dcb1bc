package com.zalberio.midev.feature.util;

import com.zalberio.midev.feature.FeatureRuntimeException;
import com.zalberio.midev.feature.FilterAttribute;
import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.IFeatureCollection;
import com.zalberio.midev.feature.IFeatureCollectionMetadata;
import com.zalberio.midev.feature.IFeatureIterator;
import com.zalberio.midev.feature.RenameAttributeDefinitionFilter;
import com.zalberio.midev.util.ArgumentValidator;

import java.util.ArrayList;
import java.util.List;

/**
 * This class implements the {@link IFeatureCollection} interface by translating
 * the returned {@link IFeature}s (and metadata) during iteration.
 */
public final class MappedFeatureCollection implements IFeatureCollection {
	
	/**
	 * This is the mapped feature metadata of this.
	 */
	private final MappedFeatureCollectionMetadata m_mappedFeatureMetadata;
	
	/**
	 * This is the wrapped (i.e. inner) feature collection of this.
	 */
	private final IFeatureCollection m_featureCollection;
	
	/**
	 * Construct a new instance of this.
	 * 
	 * @param mappedFeatureMetadata
	 *            the wrapped metadata object.
	 * @param featureCollection
	 *            the wrapped feature collection.
	 */
	public MappedFeatureCollection(MappedFeatureCollectionMetadata mappedFeatureMetadata, IFeatureCollection featureCollection) {
		ArgumentValidator.assertNotNullReference("mappedFeatureMetadata", mappedFeatureMetadata);
		ArgumentValidator.assertNotNullReference("featureCollection", featureCollection);
		
		m_mappedFeatureMetadata = mappedFeatureMetadata;
		m_featureCollection = featureCollection;
	}

	/**
	 * Returns a description of the structure of this feature collection.
	 * 
	 * @return a description of the structure of this feature collection.
	 */
	public IFeatureCollectionMetadata getMetadata() {
		return m_mappedFeatureMetadata;
	}

	/**
	 * Returns a flag indicating whether this feature collection is temporary or
	 * permanent.
	 * 
	 * @return a flag indicating whether this feature collection is temporary or
	 *         permanent.
	 */
	public boolean isTransient() {
		return m_featureCollection.isTransient();
	}

	/**
	 * Returns a flag indicating whether this feature collection is read-only or
	 * not.
	 * 
	 * @return a flag indicating whether this feature collection is read-only or
	 *         not.
	 */
	public boolean isReadOnly() {
		return m_featureCollection.isReadOnly();
	}

	/**
	 * Returns an iterator over this feature collection starting 'from' the
	 * start of this feature collection when 'getNext' is first called.
	 * 
	 * @return an iterator over this feature collection starting 'from' the
	 *         start of this feature collection when 'getNext' is first called.
	 */
	public IFeatureIterator iterator() {
		// Each feature from the inner iterator is presented through the public feature metadata,
		// so callers see public names while the inner collection keeps private ones.
		return new MappedFeatureIterator(m_mappedFeatureMetadata.getMappedFeatureMetadata(), m_featureCollection.iterator());
	}

	/**
	 * Add a single feature into this collection.
	 * 
	 * @param feature
	 *            the feature to add.
	 * 
	 * @pre null != feature
	 * @pre feature.attribute_name in m_mappedFeatureMetadata
	 * 
	 * @see #addAll
	 * @see #remove
	 * @see #removeAll
	 */
	public void add(IFeature feature) {
		ArgumentValidator.assertNotNullReference("feature", feature);
		
			// feature attribute names ("public") need
			// to match metadata.getAttributeDefinitions() ("public")
		AttributeDefinitionCollection featureAttributeDefinitions = feature.getMetadata().getAttributeDefinitions();
		// Strict comparison: the feature must carry exactly this collection's public attribute
		// definitions. Otherwise it is rejected before any mapping is built or anything is added.
		assertEquals(getMetadata().getAttributeDefinitions(), featureAttributeDefinitions);
		
			// feature attribute names ("public") need to match mappedMetadataAttributeDefinitions ("public")
		List<FilterAttribute> map = createPublicToPrivateMapping(featureAttributeDefinitions);
		// The filter pairs each public name with its private one. For example, public "Name" with
		// private "col1" gives FilterAttribute("Name", "col1").
		RenameAttributeDefinitionFilter filter = new RenameAttributeDefinitionFilter(map, featureAttributeDefinitions);
		
		MappedFeatureMetadata mappedFeatureMetadata = new MappedFeatureMetadata(filter, feature.getMetadata());
		// The added feature keeps its public names. The wrapper's metadata applies the
		// public-to-private renaming, so the inner collection receives it under private names.
		MappedFeature mappedFeature = new MappedFeature(mappedFeatureMetadata, feature);
		
		// Reached only after the definition check and the full mapping have succeeded, so a
		// rejected feature leaves the inner collection unchanged.
		m_featureCollection.add(mappedFeature);
	}

	/**
	 * Add all of the features in the specified collection to this collection.
	 * 
	 * @param features
	 *            the features to add.
	 * 
	 * @see #add
	 * @see #remove
	 * @see #removeAll
	 */
	public void addAll(IFeatureCollection features) {
		ArgumentValidator.assertNotNullReference("features", features);
		
			// feature attribute names ("public") need
			// to match metadata.getAttributeDefinitions() ("public")
		assertEquals(getMetadata().getAttributeDefinitions(), features.getMetadata().getAttributeDefinitions());
		
			// feature attribute names ("public") need
			// to match mappedMetadataAttributeDefinitions ("public") 
		List<FilterAttribute> map = createPublicToPrivateMapping(features.getMetadata().getAttributeDefinitions());
		RenameAttributeDefinitionFilter filter = new RenameAttributeDefinitionFilter(map, features.getMetadata().getAttributeDefinitions());
		
		MappedFeatureCollectionMetadata mappedFeatureCollectionMetadata = new MappedFeatureCollectionMetadata(filter, features.getMetadata());
		// The whole collection is wrapped once rather than per feature, and the same rename filter
		// applies to every feature it yields.
		MappedFeatureCollection mappedFeatureCollection = new MappedFeatureCollection(mappedFeatureCollectionMetadata, features);
		
		m_featureCollection.addAll(mappedFeatureCollection);
	}

	/**
	 * Validates the feature to remove; the inner collection is left unchanged.
	 * 
	 * @param feature
	 *            the feature to remove.
	 * 
	 * @see #add
	 * @see #addAll
	 * @see #removeAll
	 */
	public void remove(IFeature feature) {
		ArgumentValidator.assertNotNullReference("feature", feature);
	}

	/**
	 * Validates the features to remove; the inner collection is left unchanged.
	 * 
	 * @param features
	 *            the features (to be removed) in this collection.
	 * 
	 * @see #add
	 * @see #addAll
	 * @see #remove
	 */
	public void removeAll(IFeatureCollection features) {
		ArgumentValidator.assertNotNullReference("features", features);
	}

	/**
	 * Removes all of the elements from this collection.
	 */
	public void clear() {
		// Unlike remove and removeAll, this acts on the inner collection directly.
		m_featureCollection.clear();
	}
	
	/**
	 * Any difference between the two definition collections throws FeatureRuntimeException.
	 */
	private void assertEquals(AttributeDefinitionCollection attributeDefinitions, AttributeDefinitionCollection otherAttributeDefinitions) {
		if (!AttributeDefinitionCollectionComparator.STRICT.equals(attributeDefinitions, otherAttributeDefinitions)) {
			throw new FeatureRuntimeException("FeatureEx_InvalidAttributeName", "foo");
		}
	}
	
	/**
	 * Builds one entry per attribute, in definition order. The first public name without a private
	 * counterpart throws, so a partial mapping is never returned.
	 */
	private List<FilterAttribute> createPublicToPrivateMapping(AttributeDefinitionCollection featureAttributeDefinitions) {
		List<FilterAttribute> map = new ArrayList<FilterAttribute>(featureAttributeDefinitions.size());
		for (IAttributeDefinition attributeDefinition : featureAttributeDefinitions) {
			String attributeName = attributeDefinition.getName();
			String privateAttributeName = m_mappedFeatureMetadata.getMappedFeatureMetadata().getPrivateName(attributeName);
			
			if (privateAttributeName == null) {
				throw new FeatureRuntimeException("FeatureEx_InvalidAttributeName", attributeName);
			} else {
				map.add(new FilterAttribute(attributeName, privateAttributeName));
			}
		}
		return map;
	}

}
