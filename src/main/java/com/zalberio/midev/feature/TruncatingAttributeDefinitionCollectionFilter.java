package com.zalberio.midev.feature;

import com.zalberio.midev.feature.util.AttributeDefinitionCollection;
import com.zalberio.midev.util.ArgumentValidator;

/**
 * Exposes only the first attributes of a collection, unchanged.
 */
public final class TruncatingAttributeDefinitionCollectionFilter extends AbstractAttributeDefinitionFilter
{
    /**
     * @param attributeDefinitions the attributes
     * @param size the number of leading attributes kept, from 0 to the collection size
     */
    public TruncatingAttributeDefinitionCollectionFilter(final AttributeDefinitionCollection attributeDefinitions,
                                                         final int size)
    {
        super(attributeDefinitions, truncate(attributeDefinitions, size), identity(size));
    }

    private static AttributeDefinitionCollection truncate(final AttributeDefinitionCollection attributeDefinitions,
                                                          final int size)
    {
        ArgumentValidator.assertNotNullReference("attributeDefinitions", attributeDefinitions);
        ArgumentValidator.assertNotOutOfRangeMinimum("size", size, 0);
        ArgumentValidator.assertNotOutOfRangeMaximum("size", size, attributeDefinitions.size());
        return new AttributeDefinitionCollection(attributeDefinitions.toList().subList(0, size));
    }
}
