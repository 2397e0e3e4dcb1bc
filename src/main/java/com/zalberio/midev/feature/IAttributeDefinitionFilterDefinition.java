package com.zalberio.midev.feature;

import com.zalberio.midev.feature.util.AttributeDefinitionCollection;
import com.zalberio.midev.util.PublicAPI;

/**
 * Describes a filter independently of the attributes it will be applied to.
 */
@PublicAPI
public interface IAttributeDefinitionFilterDefinition
{
    /**
     * @param attributeDefinitions the private attribute definitions
     * @return the filter of this definition over the given attributes
     */
    IAttributeDefinitionFilter createFilter(AttributeDefinitionCollection attributeDefinitions);
}
