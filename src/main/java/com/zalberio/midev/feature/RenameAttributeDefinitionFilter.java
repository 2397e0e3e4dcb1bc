package com.zalberio.midev.feature;

import com.zalberio.midev.feature.impl.AttributeDefinitionFactory;
import com.zalberio.midev.feature.util.AttributeDefinitionCollection;
import com.zalberio.midev.util.ArgumentValidator;

import java.util.ArrayList;
import java.util.List;

/**
 * Exposes every attribute at its own position, under its alias where the mapping gives one.
 * Mapping names are matched without regard to case; the first entry for a name wins. Example:
 * attributes A, B with the mapping (b, X) give public A, X.
 */
public final class RenameAttributeDefinitionFilter extends AbstractAttributeDefinitionFilter
{
    public RenameAttributeDefinitionFilter(final List<FilterAttribute> mapping,
                                           final AttributeDefinitionCollection attributeDefinitions)
    {
        this(new RenameAttributeDefinitionFilterDefinition(mapping), attributeDefinitions);
    }

    public RenameAttributeDefinitionFilter(final RenameAttributeDefinitionFilterDefinition definition,
                                           final AttributeDefinitionCollection attributeDefinitions)
    {
        super(attributeDefinitions, rename(definition, attributeDefinitions), identity(attributeDefinitions.size()));
    }

    private static AttributeDefinitionCollection rename(final RenameAttributeDefinitionFilterDefinition definition,
                                                        final AttributeDefinitionCollection attributeDefinitions)
    {
        ArgumentValidator.assertNotNullReference("definition", definition);
        final List<IAttributeDefinition> result = new ArrayList<IAttributeDefinition>(attributeDefinitions.size());
        for (final IAttributeDefinition attributeDefinition : attributeDefinitions)
        {
            String alias = null;
            for (final FilterAttribute filterAttribute : definition.getMapping())
            {
                if (attributeDefinition.getName().equalsIgnoreCase(filterAttribute.getAttributeName()))
                {
                    alias = filterAttribute.getAlias();
                    break;
                }
            }
            result.add(alias == null ? attributeDefinition
                    : AttributeDefinitionFactory.createAttributeDefinition(attributeDefinition, alias));
        }
        return new AttributeDefinitionCollection(result);
    }
}
