package com.zalberio.midev.feature.impl;

import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.IFeatureAttributeDefinition;
import com.zalberio.midev.feature.util.AttributeDefinitionCollection;

/**
 * The definition of an attribute whose value is a feature (FEATURE) or a collection of features
 * (FEATURE_COLLECTION), with the attribute definitions of those features.
 */
public class FeatureAttributeDefinition extends AttributeDefinition implements IFeatureAttributeDefinition
{
    private static final long serialVersionUID = 1L;

    private final AttributeDefinitionCollection m_definitions;

    public FeatureAttributeDefinition(String name, AttributeType type, AttributeDefinitionCollection definitions)
    {
        this(name, type, definitions, true, false);
    }

    public FeatureAttributeDefinition(String name, AttributeType type, AttributeDefinitionCollection definitions,
            boolean nullable, boolean readonly)
    {
        super(name, type, nullable, false, readonly);
        m_definitions = definitions;
    }

    public AttributeDefinitionCollection getAttributeDefinitions()
    {
        return m_definitions;
    }
}
