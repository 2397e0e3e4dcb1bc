package com.zalberio.midev.feature.util;

import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.feature.IAttributeDefinitionFilter;
import com.zalberio.midev.feature.IFeatureMetadata;
import com.zalberio.midev.feature.KeyType;
import com.zalberio.midev.feature.PrimaryKeyMetadata;
import com.zalberio.midev.util.ArgumentValidator;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is a read-only view of an existing FeatureMetadata to which a filter has been applied.
 */
public class MappedFeatureMetadata implements IFeatureMetadata
{
    private final IAttributeDefinitionFilter m_filter;
    /**
     * Computed once in the constructor; later calls return this same object.
     */
    private final PrimaryKeyMetadata m_primaryKeyMetadata;


    /**
     * Construct a MappedFeatureMetadata with the specified filter and un-mapped FeatureMetadata.
     *
     * @param filter Must not be null.
     * @param featureMetadata Must not be null.
     */
    public MappedFeatureMetadata(
        final IAttributeDefinitionFilter filter,
        final IFeatureMetadata featureMetadata)
    {
        ArgumentValidator.assertNotNullReference("filter", filter);
        ArgumentValidator.assertNotNullReference("featureMetadata", featureMetadata);
        m_filter = filter;
        final PrimaryKeyMetadata primaryKeyMetadata = featureMetadata.getPrimaryKeyMetadata();
        KeyType keyType = primaryKeyMetadata.getKeyType();
        List<IAttributeDefinition> publicPrimaryKeyDefinition;
        // The key survives filtering only if every key column has a public name. For example, a
        // key on (A, B) with B hidden becomes KeyType.NONE. The collected definitions are the
        // unrenamed originals.
        if(keyType != KeyType.NONE){
            List<IAttributeDefinition> attributeNames = primaryKeyMetadata.getAttributes();
            publicPrimaryKeyDefinition = new ArrayList<IAttributeDefinition>(attributeNames.size());
            for (IAttributeDefinition attributeName : attributeNames) {
                String publicAttributeName = filter.getPublicName(attributeName.getName());
                if(publicAttributeName == null){
                    keyType = KeyType.NONE;
                    break;
                }
                else{
                    publicPrimaryKeyDefinition.add(attributeName);
                }
            }
        }
        else{
           // With no key there is no column list, so null is passed on.
           publicPrimaryKeyDefinition = null;
        }
        m_primaryKeyMetadata = PrimaryKeyMetadata.create(keyType, publicPrimaryKeyDefinition);
    }

   
    /**
     * The wrapped feature metadata is not retained, so definitions come only from the filter.
     */
    @Override
    public AttributeDefinitionCollection getAttributeDefinitions()
    {
        return m_filter.getAttributeDefinitionCollection();
    }

    
    /**
     * Returns the private (unmapped) name of the specified public (mapped) attribute name.
     * 
     * @param publicAttributeName Must not be null.
     * @return the private name, null if none
     */
    public String getPrivateName(final String publicAttributeName)
    {
        return m_filter.getPrivateName(publicAttributeName);
    }


    /**
     * Returns the private (unmapped) index of the specified public (mapped) attribute index.
     *
     * @param publicIndex the public (mapped) index
     * @return the private (unmapped) index
     */
    public int getPrivateIndex(final int publicIndex)
    {
        return m_filter.getPrivateIndex(publicIndex);
    }

    @Override
    public PrimaryKeyMetadata getPrimaryKeyMetadata() {
        return m_primaryKeyMetadata;
    }
}
