package com.zalberio.midev.feature;

import com.zalberio.midev.feature.util.AttributeDefinitionCollection;
import com.zalberio.midev.util.PublicAPI;

/**
 * The definition of a {@link AttributeType#FEATURE FEATURE} or
 * {@link AttributeType#FEATURE_COLLECTION FEATURE_COLLECTION} attribute.
 */
@PublicAPI
public interface IFeatureAttributeDefinition extends IAttributeDefinition
{
    /**
     * @return the attribute definitions of the nested features
     */
    AttributeDefinitionCollection getAttributeDefinitions();
}
