/*
 * Holds an ordered list of name and alias pairs and builds a RenameAttributeDefinitionFilter over
 * a given collection from it. Order matters because that filter takes the first pair whose name
 * matches.
 */
package com.zalberio.midev.feature;

import com.zalberio.midev.feature.util.AttributeDefinitionCollection;
import com.zalberio.midev.util.ArgumentValidator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Defines a renaming of attributes by a list of name and alias pairs.
 */
public final class RenameAttributeDefinitionFilterDefinition implements IAttributeDefinitionFilterDefinition
{
    private final List<FilterAttribute> m_mapping;

    public RenameAttributeDefinitionFilterDefinition(final List<FilterAttribute> mapping)
    {
        ArgumentValidator.assertNotNullReference("mapping", mapping);
        // The list is copied, so later changes to the caller's list do not alter this definition.
        // Duplicates and null aliases are kept as given.
        m_mapping = Collections.unmodifiableList(new ArrayList<FilterAttribute>(mapping));
    }

    public List<FilterAttribute> getMapping()
    {
        return m_mapping;
    }

    @Override
    public RenameAttributeDefinitionFilter createFilter(final AttributeDefinitionCollection attributeDefinitions)
    {
        return new RenameAttributeDefinitionFilter(this, attributeDefinitions);
    }
}
